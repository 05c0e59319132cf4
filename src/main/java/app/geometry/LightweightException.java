package app.geometry;

/**
 * Exception that never fills in its stack trace.
 */
public abstract class LightweightException extends Exception {
	protected static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

	/**
	 * Whether the code runs under the Surefire test runner.
	 */
	protected final static boolean runningInTest =
			System.getProperty("surefire.test.class.path") != null;

	/**
	 * Package-private, so only classes in app.geometry can subclass it.
	 */
	LightweightException() {
	}

	/**
	 * Override of {@link Exception#fillInStackTrace()} which fills nothing.
	 */
	@Override
	public final synchronized Throwable fillInStackTrace() {
		// Returns without walking the stack, so constructing these exceptions skips that cost.
		return null;
	}
}

/*
 * The private constructor leaves no way to create an instance.
 */
package signin;

/**
 * Last parameter of the SignInOptions constructor; always passed as null.
 */
final class SignInOptionsMarker {
    private SignInOptionsMarker() {
    }
}

package app.net;

public final class LoggingInterceptorFactory implements mc.a_2 {
    public static ae.a_2 provideLoggingInterceptor(AppModule module) {
        return (ae.a_2) ic.b_2.c(module.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }



    @Override
    public ae.a_2 get() {
        throw new AssertionError();
    }
}

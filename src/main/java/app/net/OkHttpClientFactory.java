package app.net;

import ic.b_2;

import md.z_2;

public final class OkHttpClientFactory implements mc.a_2 {

    public static z_2 provideOkHttpClient(AppModule module, ae.a_2 loggingInterceptor) {
        return (z_2) b_2.c(module.provideOkHttpClient(loggingInterceptor),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public z_2 get() {
        throw new AssertionError();
    }
}

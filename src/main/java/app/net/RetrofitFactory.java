package app.net;

import ic.b_2;

import md.z_2;

import se.c0_2;

public final class RetrofitFactory implements mc.a_2 {

    public static c0_2 provideRetrofit(AppModule module,  z_2 okHttpClient) {
        return (c0_2) b_2.c(module.provideRetrofit(okHttpClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public c0_2 get() {
        throw new AssertionError();
    }
}

package app.net;

import ic.b_2;

import se.c0_2;

public final class ApiInterfaceFactory implements mc.a_2 {
    public static ApiInterface provideApiInterface(AppModule module, c0_2 retroFit) {
        return (ApiInterface) b_2.c(module.provideApiInterface(retroFit),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiInterface get() {
        throw new AssertionError();
    }
}

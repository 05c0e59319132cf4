package app.net;

import md.b0_2;
import md.d0_2;
import md.w_2;

public final class ConnectionCloseInterceptor implements w_2 {
    @Override
    public final d0_2 intercept(w_2.a_2 chain) {
        zc.k_2.f(chain, "chain");
        b0_2 request = chain.d();
        b0_2 newRequest = request.i().a("Connection", "close")
                .b();
        return chain.a(newRequest);
    }
}

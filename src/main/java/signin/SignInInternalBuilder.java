package signin;

import android.content.Context;
import android.os.Looper;

final class SignInInternalBuilder extends k6.a_2.a_3 {
    @Override
    public final k6.a_2.f_2 a(Context context, Looper looper, m6.d_2 clientSettings, Object obj, k6.f_2.a_2 connectionCallbacks, k6.f_2.b_2 connectionFailedListener) {
        // An argument of another type fails here with ClassCastException before reaching the throw
        // below.
        InternalSignInOptions internalOptions = (InternalSignInOptions) obj;
        int clientConstant = i7.a_2.M;
        // Always fails: this builder never produces a client.
        throw null;
    }
}

package signin;

import android.content.Context;
import android.os.Looper;

/**
 * Creates the client for SIGN_IN_API; obj must be a SignInOptions or the cast throws
 * ClassCastException.
 */
final class SignInClientBuilder extends k6.a_2.a_3 {
    @Override
    public final k6.a_2.f_2 a(Context context, Looper looper, m6.d_2 clientSettings, Object obj, k6.f_2.a_2 connectionCallbacks, k6.f_2.b_2 connectionFailedListener) {
        SignInOptions signInOptions = (SignInOptions) obj;
        return new i7.a_2(context, looper, true, clientSettings, i7.a_2.m0(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}

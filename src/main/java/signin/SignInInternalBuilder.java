/*
 * Client builder behind INTERNAL_API; buildClient casts its options argument to
 * InternalSignInOptions and then throws without building a client.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class SignInInternalBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The cast runs first, so options of the wrong type fail with ClassCastException before
        // the NullPointerException from throw null.
        InternalSignInOptions internalOptions = (InternalSignInOptions) obj;
        // Always fails: this builder never produces a client.
        throw null;
    }
}

package signin;

import com.google.android.gms.common.api.Api;

/**
 * Sign-in client; callers register sign-in callbacks through setCallbacks.
 */
public interface SignInClient extends Api.Client {
    void setCallbacks(com.google.android.gms.signin.internal.zae callbacks);

    void clearState();
}

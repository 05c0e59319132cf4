package signin;

/**
 * Sign-in client; callers register i7.f_2 callbacks through setCallbacks.
 */
public interface SignInClient extends k6.a_2.f_2 {
    void setCallbacks(i7.f_2 callbacks);

    void clearState();
}

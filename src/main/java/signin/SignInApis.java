package signin;

import com.google.android.gms.common.api.Scope;

/**
 * Each API is registered with its own builder and its own client key instance.
 */
public final class SignInApis {
    public static final k6.a_2.g_2<i7.a_2> CLIENT_SIGN_IN = new k6.a_2.g_2<>();
    public static final k6.a_2.g_2<i7.a_2> CLIENT_INTERNAL = new k6.a_2.g_2<>();

    public static final k6.a_2.a_3<i7.a_2, SignInOptions> SIGN_IN_BUILDER = new SignInClientBuilder();
    static final k6.a_2.a_3<i7.a_2, InternalSignInOptions> INTERNAL_BUILDER = new SignInInternalBuilder();

    /**
     * Standard OAuth/OpenID scope names for profile and email access.
     */
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    public static final k6.a_2<SignInOptions> SIGN_IN_API = new k6.a_2<>("SignIn.API", SIGN_IN_BUILDER, CLIENT_SIGN_IN);
    public static final k6.a_2<InternalSignInOptions> INTERNAL_API = new k6.a_2<>("SignIn.INTERNAL_API", INTERNAL_BUILDER, CLIENT_INTERNAL);
}

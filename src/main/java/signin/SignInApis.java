/*
 * Declares two Google Play services Api descriptors, each made from a name, a client builder and
 * its own ClientKey, along with profile and email Scope constants. SIGN_IN_API builds clients
 * through SignInClientBuilder with SignInOptions, and INTERNAL_API uses SignInInternalBuilder with
 * InternalSignInOptions.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInClientImpl;

public final class SignInApis {
    /**
     * A separate key instance for each API lets each API's client be looked up apart from the
     * other.
     */
    public static final Api.ClientKey<SignInClientImpl> CLIENT_SIGN_IN = new Api.ClientKey<>();
    public static final Api.ClientKey<SignInClientImpl> CLIENT_INTERNAL = new Api.ClientKey<>();

    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> SIGN_IN_BUILDER = new SignInClientBuilder();
    static final Api.AbstractClientBuilder<SignInClientImpl, InternalSignInOptions> INTERNAL_BUILDER = new SignInInternalBuilder();

    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    /**
     * Static fields initialise in the order written, so the keys and builders above already exist
     * when these Api objects are constructed.
     */
    public static final Api<SignInOptions> SIGN_IN_API = new Api<>("SignIn.API", SIGN_IN_BUILDER, CLIENT_SIGN_IN);
    public static final Api<InternalSignInOptions> INTERNAL_API = new Api<>("SignIn.INTERNAL_API", INTERNAL_BUILDER, CLIENT_INTERNAL);
}

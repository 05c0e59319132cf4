package signin;

import com.google.android.gms.common.api.Api;

/**
 * Options type of SignInApis.INTERNAL_API; it carries no settings.
 */
final class InternalSignInOptions implements Api.ApiOptions.Optional {
}

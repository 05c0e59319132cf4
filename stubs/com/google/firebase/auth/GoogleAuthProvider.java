// Stand-in for Firebase Authentication (not served here): makes the credential for a Google ID token.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /**
     * accessToken is ignored here; Firebase keeps it in the credential.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}

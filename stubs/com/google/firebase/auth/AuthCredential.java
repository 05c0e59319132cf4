// Stand-in for Firebase Authentication (not served here): a sign-in credential, as
// GoogleAuthProvider.getCredential makes it for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

/**
 * Concrete here, with no public getters; Firebase's AuthCredential is abstract and offers
 * getProvider and getSignInMethod.
 */
public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}

// Stand-in for Firebase Authentication (not served here): what a successful sign-in task carries.
package com.google.firebase.auth;

/**
 * Declares only getUser; Firebase's AuthResult also offers getAdditionalUserInfo and
 * getCredential.
 */
public interface AuthResult {
    FirebaseUser getUser();
}

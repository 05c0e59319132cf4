// Stand-in for Firebase Authentication (not served here): the signed-in user, with the profile the
// identity provider gave.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Only these getters exist here; Firebase's FirebaseUser is abstract and also offers getIdToken,
 * delete and more.
 */
public final class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String phoneNumber;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }
}

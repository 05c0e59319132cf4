// Stand-in for Firebase Authentication (not served, and Firebase can't be reached here): signs in
// with a Google credential by reading the claims of its Google ID token (a JWT; the signature can't be
// checked against Google's keys here), gives each Google account one Firebase uid, and keeps the
// signed-in user.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> uids = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            String[] parts = credential.idToken.split("\\.");
            claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            if (!claims.has("sub")) throw new IllegalArgumentException("no subject");
        } catch (Exception e) {
            // A malformed token fails the task with IllegalArgumentException here, where Firebase
            // gives FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
        String key = credential.provider + ":" + claims.optString("sub");
        // Uids live only in memory, so an account gets a new uid after each process start;
        // Firebase keeps an account's uid.
        if (!uids.containsKey(key)) uids.put(key, UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        String picture = claims.optString("picture", null);
        FirebaseUser user = new FirebaseUser(uids.get(key), claims.optString("email", null), claims.optString("name", null),
                picture == null ? null : Uri.parse(picture), claims.optString("phone_number", null));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}

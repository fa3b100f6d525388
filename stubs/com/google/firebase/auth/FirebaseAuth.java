// Stands in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// here: signs in with the Google ID token of the sign-in stand-in and keeps the user in memory.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** null while nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Reads the account from the ID token's claims (sub, name, email, picture); the user becomes
     * current on the main looper, just before the task completes. An unreadable token fails.
     */
    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] parts = String.valueOf(credential.idToken).split("\\.");
                    if (parts.length < 2) {
                        throw new IllegalArgumentException("not a token");
                    }
                    JSONObject claims = new JSONObject(new String(
                            Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                            StandardCharsets.UTF_8));
                    String picture = claims.optString("picture", null);
                    FirebaseUser user = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                            claims.optString("email", null), picture == null ? null : Uri.parse(picture));
                    currentUser = user;
                    source.setResult(new AuthResult(user));
                } catch (JSONException | IllegalArgumentException e) {
                    source.setException(new FirebaseException("The supplied auth credential is malformed", e));
                }
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}

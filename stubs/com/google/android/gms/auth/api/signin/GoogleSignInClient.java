// Stands in for Google Sign-In's GoogleSignInClient (com.google.android.gms:play-services-auth).
// There is no account picker: the sign-in intent itself carries the one stand-in account, read
// from the string settings standin_account_id/_name/_email/_photo, and is its own result (handing
// it back to onActivityResult as the data is "choosing the account").
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.ACCOUNT_ID";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Carries the account's id and, when the options ask for one, an unsigned ID token (JWT form)
     * whose claims are sub, name, picture, aud (the client id) and, when asked for, email.
     */
    public Intent getSignInIntent() {
        String id = setting("standin_account_id");
        Intent intent = new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT_ID, id);
        if (options.serverClientId != null) {
            try {
                JSONObject claims = new JSONObject()
                        .put("sub", id)
                        .put("name", setting("standin_account_name"))
                        .put("picture", setting("standin_account_photo"))
                        .put("aud", options.serverClientId);
                if (options.requestEmail) {
                    claims.put("email", setting("standin_account_email"));
                }
                intent.putExtra(EXTRA_ID_TOKEN,
                        base64(new JSONObject().put("alg", "none").put("typ", "JWT")) + "." + base64(claims) + ".");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return intent;
    }

    /** Completes on the main looper. */
    public Task<Void> signOut() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    private String setting(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static String base64(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

// Stands in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth):
// the signed-in account's id and, when asked for, its ID token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}

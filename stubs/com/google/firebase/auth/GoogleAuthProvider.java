// Stands in for Firebase Authentication's GoogleAuthProvider (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** Only the ID token is used; the stand-in issues no access tokens. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}

package clem.app.mymvvm.event;

import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in user after a sign-in or sign-out; null when nobody is signed in. Subscribers test
 * it once and then read it again where it is known to be set.
 */
public class LoginResultEvent {

    public FirebaseUser user;

    public LoginResultEvent(FirebaseUser user) {
        this.user = user;
    }
}

package clem.app.mymvvm.event

/** Asks to sign in (type 1: Google) or, when signed in, to sign out. */
class LoginEvent(val type: Int)

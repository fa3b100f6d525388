package clem.app.mymvvm.event

/** The floating audio button was tapped; index is the bottom tab shown then. */
class AudioClickEvent(val index: Int)

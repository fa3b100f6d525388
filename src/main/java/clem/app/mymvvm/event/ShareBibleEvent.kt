package clem.app.mymvvm.event

/** Asks to share the verse text bible. */
class ShareBibleEvent(val bible: String)

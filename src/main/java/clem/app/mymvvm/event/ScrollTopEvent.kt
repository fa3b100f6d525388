package clem.app.mymvvm.event

/** Asks the home feed to scroll back to its top. */
class ScrollTopEvent

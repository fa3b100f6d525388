package clem.app.mymvvm.event

/** Asks MainActivity to show the floating audio button. */
class InitAudioEvent

package clem.app.mymvvm.event

/** Asks MainActivity to play audioUrl; "IDLE" only brings back the controls of what plays. */
class AudioEvent(val audioUrl: String)

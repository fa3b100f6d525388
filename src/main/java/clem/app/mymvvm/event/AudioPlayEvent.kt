package clem.app.mymvvm.event

/** False while a detail screen with its own audio is shown, so the Bible tab leaves audio clicks and verse actions to it; true when it goes. */
class AudioPlayEvent(val needSubscribe: Boolean)

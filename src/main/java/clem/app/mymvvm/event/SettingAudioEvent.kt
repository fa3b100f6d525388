package clem.app.mymvvm.event

/** The settings toggle of the floating audio button; hide is true when it is to stay hidden. */
class SettingAudioEvent(val hide: Boolean)

package clem.app.mymvvm.event

/** Asks to switch between day and night mode. */
class NightModeEvent

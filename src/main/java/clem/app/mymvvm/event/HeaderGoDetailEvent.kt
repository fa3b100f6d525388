package clem.app.mymvvm.event

/** Opens the home header screen of the given type; isDailyPray marks the daily prayer flow. */
class HeaderGoDetailEvent(val type: Int, val isDailyPray: Boolean = false)

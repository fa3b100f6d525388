package clem.app.mymvvm.event

/** Asks the Bible tab to show version ("JP" or "EN"). */
class SwitchBibleEvent(val version: String)

package clem.app.mymvvm.event

/** The quiz is over: type 0 after the daily prayer flow's right answer, 1 after practice. */
class ShowResultEvent(val type: Int)

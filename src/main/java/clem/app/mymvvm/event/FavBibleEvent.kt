package clem.app.mymvvm.event

/** Asks the screen showing a chapter to keep the verse text bible as a favourite. */
class FavBibleEvent(val bible: String)

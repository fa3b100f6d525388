package clem.app.mymvvm.event

/** Asks for the favourites screen. */
class FavFragmentEvent

package clem.app.mymvvm.event

/** Asks for the new-article screen; type is "pray" or "qa". */
class AddArticleEvent(val type: String)

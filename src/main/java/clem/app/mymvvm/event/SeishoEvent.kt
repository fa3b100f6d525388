package clem.app.mymvvm.event

/** Opens the sermons listed under typetitle. */
class SeishoEvent(val typetitle: String)

package clem.app.mymvvm.event

/** The home feed has loaded its first page. */
class InitLoadEvent

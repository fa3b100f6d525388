package clem.app.mymvvm.event

/** Opens the church search for the region dist. */
class SagashiEvent(val dist: String)

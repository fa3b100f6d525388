package clem.app.mymvvm.event

/** The premium state: isKotlin is true when ads are removed. */
class KotlinEvent(val isKotlin: Boolean)

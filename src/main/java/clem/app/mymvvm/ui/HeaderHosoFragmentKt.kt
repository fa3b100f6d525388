package clem.app.mymvvm.ui

/**
 * Factory for this fragment, which takes no arguments.
 */
fun newHeaderHosoInstance(): HeaderHosoFragment = HeaderHosoFragment()

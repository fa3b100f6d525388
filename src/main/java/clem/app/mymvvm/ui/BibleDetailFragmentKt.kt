@file:JvmName("BibleDetailFragmentKt")

package clem.app.mymvvm.ui

/**
 * Readers must match this exact string value, not the constant's name.
 */
private const val VERSION = "verison"

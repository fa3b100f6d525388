package clem.app.mymvvm.ui

/**
 * Bundle key for the plan type argument, private to this file.
 */
private const val PLAN_TYPE = "plan_type"

package clem.app.mymvvm.ui

private const val S_FROM_CHAPTER = "s_from_chapter"
private const val S_TO_CHAPTER = "s_to_chapter"
private const val K_FROM_CHAPTER = "k_from_chapter"
private const val K_TO_CHAPTER = "k_to_chapter"

private const val PLAN_TYPE = "plan_type"

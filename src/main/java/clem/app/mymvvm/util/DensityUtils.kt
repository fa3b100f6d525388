package clem.app.mymvvm.util

import android.content.Context

object DensityUtils {

    /** Converts [dpValue] to whole pixels at the screen density of [context], rounding. */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}

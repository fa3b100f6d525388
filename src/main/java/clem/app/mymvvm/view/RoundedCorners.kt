package clem.app.mymvvm.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Cuts the view, its background and its children to rounded corners of 8dp. */
internal fun View.clipToRoundedCorners() {
    val radius = 8 * resources.displayMetrics.density
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) =
            outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
    clipToOutline = true
}

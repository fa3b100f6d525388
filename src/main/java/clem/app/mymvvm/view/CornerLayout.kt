package clem.app.mymvvm.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout whose background and children are cut to rounded corners of 8dp. */
class CornerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        clipToRoundedCorners()
    }
}

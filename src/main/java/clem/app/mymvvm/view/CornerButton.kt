package clem.app.mymvvm.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button whose background and text are cut to rounded corners of 8dp. */
class CornerButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    init {
        clipToRoundedCorners()
    }
}

package clem.app.mymvvm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout whose background and children are cut to rounded corners of 8dp. */
class CornerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val radius = 8 * resources.displayMetrics.density
    private val clip = Path()

    init {
        // draw() must run even without a background, since it is where the corners are cut.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clip)
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}

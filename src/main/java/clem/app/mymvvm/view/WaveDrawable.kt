package clem.app.mymvvm.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import kotlin.math.PI
import kotlin.math.sin

/**
 * Draws the picture [drawableRes] faintly, and in full below a wave line whose height is the
 * drawable's level (0 empty to 10000 full). While indeterminate, the wave runs sideways and the
 * level rises and falls on its own.
 */
class WaveDrawable(context: Context, @DrawableRes drawableRes: Int) : Drawable() {

    private val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, drawableRes)
    private val faintPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = FAINT_ALPHA }
    private val fullPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val wavePath = Path()

    /** Horizontal shift of the wave, as a fraction of one wave length. */
    private var wavePhase = 0f
    private var indeterminate = false
    private var animator: ValueAnimator? = null

    override fun draw(canvas: Canvas) {
        val b: Rect = bounds
        if (b.isEmpty) return
        canvas.drawBitmap(bitmap, null, b, faintPaint)

        val waterLine = b.bottom - b.height() * level / MAX_LEVEL.toFloat()
        val amplitude = b.height() * AMPLITUDE_RATIO
        val waveLength = b.width().toFloat()
        wavePath.reset()
        wavePath.moveTo(b.left.toFloat(), b.bottom.toFloat())
        var x = 0f
        while (x <= waveLength) {
            val y = waterLine + amplitude * sin(2 * PI * (x / waveLength + wavePhase)).toFloat()
            wavePath.lineTo(b.left + x, y)
            x += STEP
        }
        wavePath.lineTo(b.right.toFloat(), b.bottom.toFloat())
        wavePath.close()

        canvas.save()
        canvas.clipPath(wavePath)
        canvas.drawBitmap(bitmap, null, b, fullPaint)
        canvas.restore()
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    /** Starts (true) or stops (false) the running wave. */
    fun setIndeterminate(indeterminate: Boolean) {
        this.indeterminate = indeterminate
        if (indeterminate) startAnimation() else stopAnimation()
    }

    /** The view hides its drawable when it leaves the screen: the wave stops until it shows again. */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible && indeterminate) startAnimation() else stopAnimation()
        return changed
    }

    private fun startAnimation() {
        if (animator?.isStarted == true) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = CYCLE_MS
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                wavePhase = (SystemClock.uptimeMillis() % WAVE_MS) / WAVE_MS.toFloat()
                // The water rises from a fifth to the brim and falls back.
                level = (MAX_LEVEL * (0.2f + 0.8f * fraction)).toInt()
                invalidateSelf()
            }
            start()
        }
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    override fun setAlpha(alpha: Int) {
        fullPaint.alpha = alpha
        faintPaint.alpha = alpha * FAINT_ALPHA / 255
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fullPaint.colorFilter = colorFilter
        faintPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        const val MAX_LEVEL = 10000
        const val FAINT_ALPHA = 60
        const val AMPLITUDE_RATIO = 0.05f
        const val STEP = 4f
        const val CYCLE_MS = 2000L
        const val WAVE_MS = 1000L
    }
}

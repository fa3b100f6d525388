package clem.app.mymvvm.view.advancedtextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Menu
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatTextView
import clem.app.mymvvm.event.FavBibleEvent
import clem.app.mymvvm.event.ShareBibleEvent
import org.greenrobot.eventbus.EventBus
import kotlin.math.ceil
import kotlin.math.max

/**
 * Shows its text in vertical columns read top to bottom, the columns following each other from
 * right to left (or left to right after setLeftToRight(true)); a line break starts a new column.
 * With the action menu on, a long press offers to keep the verse as a favourite (FavBibleEvent)
 * or to share it (ShareBibleEvent); both carry the text shown.
 */
class VerticalTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var mLeftToRight = false
    private var mShowActionMenu = false
    private val glyphPaint = TextPaint()

    /** The glyphs of each column, as laid out by the last measure. */
    private var columns: List<List<String>> = emptyList()

    init {
        setOnLongClickListener {
            if (mShowActionMenu) showActionMenu()
            mShowActionMenu
        }
        isLongClickable = false
    }

    fun setLeftToRight(leftToRight: Boolean): VerticalTextView {
        mLeftToRight = leftToRight
        invalidate()
        return this
    }

    fun setShowActionMenu(showActionMenu: Boolean): VerticalTextView {
        mShowActionMenu = showActionMenu
        isLongClickable = showActionMenu
        return this
    }

    /** Each glyph takes one em down the column, plus a tenth of an em of space. */
    private fun cellHeight(): Float = paint.textSize * 1.1f

    /** A column is one glyph wide plus half a glyph of space to the next. */
    private fun cellWidth(): Float = paint.textSize * 1.5f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val cellH = cellHeight()
        val rows = if (heightMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else max(1, ((heightSize - paddingTop - paddingBottom) / cellH).toInt())
        columns = layoutColumns(text.toString(), rows)

        val tallest = columns.maxOfOrNull { it.size } ?: 0
        val wantedWidth = ceil(columns.size * cellWidth()).toInt() + paddingLeft + paddingRight
        val wantedHeight = ceil(tallest * cellH).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(max(wantedWidth, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(wantedHeight, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    /** Splits [content] into columns of at most [rows] glyphs, breaking at each line break. */
    private fun layoutColumns(content: String, rows: Int): List<List<String>> {
        val result = mutableListOf<List<String>>()
        for (line in content.split('\n')) {
            var column = mutableListOf<String>()
            var i = 0
            while (i < line.length) {
                val end = i + Character.charCount(line.codePointAt(i))
                column.add(line.substring(i, end))
                if (column.size == rows) {
                    result.add(column)
                    column = mutableListOf()
                }
                i = end
            }
            if (column.isNotEmpty()) result.add(column)
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        glyphPaint.set(paint)
        glyphPaint.color = currentTextColor
        glyphPaint.textAlign = Paint.Align.CENTER
        val fm = glyphPaint.fontMetrics
        val cellH = cellHeight()
        val cellW = cellWidth()
        columns.forEachIndexed { col, glyphs ->
            val centerX = if (mLeftToRight) paddingLeft + cellW * col + cellW / 2
            else width - paddingRight - cellW * col - cellW / 2
            glyphs.forEachIndexed { row, glyph ->
                val top = paddingTop + cellH * row
                // The glyph is centred in its cell.
                val baseline = top + cellH / 2 - (fm.ascent + fm.descent) / 2
                val upright = VERTICAL_FORMS[glyph]
                if (upright != null) {
                    canvas.drawText(upright, centerX, baseline, glyphPaint)
                } else if (glyph in TURNED) {
                    // Horizontal marks such as ー lie along the column: turned a quarter round.
                    canvas.save()
                    canvas.rotate(90f, centerX, top + cellH / 2)
                    canvas.drawText(glyph, centerX, baseline, glyphPaint)
                    canvas.restore()
                } else {
                    canvas.drawText(glyph, centerX, baseline, glyphPaint)
                }
            }
        }
    }

    private fun showActionMenu() {
        val verse = text.toString()
        PopupMenu(context, this).apply {
            menu.add(Menu.NONE, MENU_FAV, 0, "お気に入り")
            menu.add(Menu.NONE, MENU_SHARE, 1, "共有")
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    MENU_FAV -> EventBus.getDefault().post(FavBibleEvent(verse))
                    MENU_SHARE -> EventBus.getDefault().post(ShareBibleEvent(verse))
                }
                true
            }
            show()
        }
    }

    private companion object {
        const val MENU_FAV = 1
        const val MENU_SHARE = 2

        /** Punctuation and brackets drawn with their vertical presentation forms. */
        val VERTICAL_FORMS = mapOf(
            "、" to "\uFE11", "。" to "\uFE12", "，" to "\uFE10", "：" to "\uFE13", "；" to "\uFE14",
            "！" to "\uFE15", "？" to "\uFE16", "「" to "\uFE41", "」" to "\uFE42", "『" to "\uFE43",
            "』" to "\uFE44", "（" to "\uFE35", "）" to "\uFE36", "【" to "\uFE3B", "】" to "\uFE3C"
        )

        val TURNED = setOf("ー", "～", "〜", "…", "―", "－", "-")
    }
}

package scratch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A scratch card: a grey cover over the views it holds. A finger drawn over it clears the cover
 * where it passes; once half of the card is cleared the cover goes and onRevealed runs. reset()
 * covers the card again (a new card).
 */
class ScratchCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var onRevealed: (() -> Unit)? = null
    var scratchable = true
    var revealed = false
        private set
    private var cover: Bitmap? = null
    private val eraser = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 40 * resources.displayMetrics.density
    }
    private val cleared = Array(ROWS) { BooleanArray(COLUMNS) }
    private var lastX = 0f
    private var lastY = 0f

    init {
        setWillNotDraw(false)
    }

    fun reset() {
        revealed = false
        cleared.forEach { it.fill(false) }
        cover?.eraseColor(COVER_COLOR)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(if (revealed) Color.TRANSPARENT else COVER_COLOR) }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!revealed) cover?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scratchable && !revealed

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!scratchable || revealed || cover == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                scratch(event.x, event.y, event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                scratch(lastX, lastY, event.x, event.y)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> if (clearedShare() >= 0.5f) reveal()
        }
        return true
    }

    /** Clears the cover along the finger's way, and notes the parts of the card it passed. */
    private fun scratch(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        Canvas(cover!!).drawLine(fromX, fromY, toX, toY, eraser)
        val steps = 1 + (Math.hypot((toX - fromX).toDouble(), (toY - fromY).toDouble()) / (eraser.strokeWidth / 4)).toInt()
        val half = eraser.strokeWidth / 2
        for (i in 0..steps) {
            val x = fromX + (toX - fromX) * i / steps
            val y = fromY + (toY - fromY) * i / steps
            for (row in 0 until ROWS) for (col in 0 until COLUMNS) {
                val cx = (col + 0.5f) * width / COLUMNS
                val cy = (row + 0.5f) * height / ROWS
                if (Math.abs(cx - x) <= half && Math.abs(cy - y) <= half) cleared[row][col] = true
            }
        }
        invalidate()
    }

    fun clearedShare(): Float = cleared.sumOf { r -> r.count { it } }.toFloat() / (ROWS * COLUMNS)

    private fun reveal() {
        revealed = true
        invalidate()
        onRevealed?.invoke()
    }

    companion object {
        private const val ROWS = 6
        private const val COLUMNS = 12
        private val COVER_COLOR = Color.rgb(0xB0, 0xB0, 0xB0)
    }
}

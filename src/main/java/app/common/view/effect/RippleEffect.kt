/*
 * Draws a touch ripple for a host view, which must forward its size changes, touch events and draw
 * calls here. Each press cancels any running animation and starts a ValueAnimator from 0 to 1. Its
 * updates grow the radius toward maxRadius, lower the paint alpha from the colour's own alpha to
 * zero, and invalidate the view. draw paints the circle only while that animator runs.
 */
package app.common.view.effect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * A ripple that a view draws over itself: a touch starts a circle of [color] at the touch point
 * that grows to cover the view and fades out over [duration] ms.
 */
class RippleEffect(context: Context, private val view: View, attrs: AttributeSet?, color: Int) {
    @JvmField
    var duration = 300
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val alpha = Color.alpha(color)
    private var x = 0f
    private var y = 0f
    private var radius = 0f
    private var maxRadius = 0f
    private var animator: ValueAnimator? = null

    fun onSizeChanged(width: Int, height: Int) {
        // Uses the diagonal, so a circle centred at any touch point reaches every corner; until a
        // size is reported it is 0 and the ripple stays invisible.
        maxRadius = hypot(width.toFloat(), height.toFloat())
    }

    /** Starts a ripple on a press; answers whether the view takes the touch. */
    fun onTouchEvent(event: MotionEvent, handled: Boolean): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            x = event.x
            y = event.y
            animator?.cancel()
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration.toLong()).apply {
                addUpdateListener {
                    val f = it.animatedValue as Float
                    radius = maxRadius * f
                    paint.alpha = (alpha * (1 - f)).toInt()
                    view.invalidate()
                }
                start()
            }
        }
        return handled || view.isClickable
    }

    fun draw(canvas: Canvas) {
        if (animator?.isRunning == true) canvas.drawCircle(x, y, radius, paint)
    }
}

/*
 * Makes registered views bob up and down within 10 px of the y they had when added, driven by a
 * main-thread Handler that handles message 1 and reposts it every 12 ms. addFloatingView stores
 * each view's direction, origin and speed as view tags and restarts the loop; each tick reads
 * those tags, steps y and flips direction at the edges. As a lifecycle observer, ON_DESTROY drops
 * every view and pending message so the loop stops.
 */
package com.prisanex.xeffect.ui.widgets.floatBall

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.prisanex.xeffect.R
import java.util.Random

class FloatAnimationMgr : LifecycleEventObserver {

    /**
     * Pixels moved per tick; at one tick per 12 ms, 0.085 is about 7 px per second.
     */
    private val speeds = arrayOf(0.085f, 0.080f, 0.095f, 0.090f).toList()
    private val views = mutableListOf<View>()
    val floatViews: MutableList<View> get() = views
    private val random = Random()
    private var paused: Boolean = false
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1 && !paused) {
                views.forEach {
                    if (it.visibility == View.VISIBLE) {
                        // These casts assume the tags set in addFloatingView, so views must be
                        // registered through it and not by adding to floatViews directly.
                        val speed = it.getTag(R.id.floatBallSpeed) as Float
                        val originalY = it.getTag(R.id.floatBallOriginalY) as Float
                        val isUp = it.getTag(R.id.floatBallIsUp) as Boolean

                        val willSetY = if (isUp) {
                            it.y - speed
                        } else {
                            it.y + speed
                        }
                        // Example: originalY 100, y 109.95, moving down at 0.09 gives 110.04, so
                        // distance 10.04 clamps y to 110 and sets the view moving up.
                        val distance = willSetY - originalY
                        // Clamp to +/-10 around the original position and reverse direction at the edges
                        it.y = when {
                            distance > 10 -> {
                                it.setTag(R.id.floatBallIsUp, true)
                                originalY + 10
                            }
                            distance < -10 -> {
                                it.setTag(R.id.floatBallIsUp, false)
                                originalY - 10
                            }
                            else -> willSetY
                        }
                    }
                }
                sendEmptyMessageDelayed(1, 12)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            views.clear()
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun addFloatingView(view: View, speed: Float? = null) {
        // Removing first keeps a re-added view in the list once, so it is not stepped twice per
        // tick.
        if (views.contains(view)) views.remove(view)
        paused = false
        views.add(view)
        view.setTag(R.id.floatBallIsUp, random.nextBoolean())
        // The origin is the current y, so re-adding a view mid-float recentres the band on
        // wherever it happens to be.
        view.setTag(R.id.floatBallOriginalY, view.y)
        view.setTag(R.id.floatBallSpeed, speed ?: speeds[random.nextInt(speeds.size)])
        // one loop drives every view: a second one would float them all twice as fast
        handler.removeMessages(1)
        handler.sendEmptyMessage(1)
    }
}

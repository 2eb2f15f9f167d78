/*
 * A text view driven by one CountDownTimer: start shows the full count and restarts the timer,
 * each tick rewrites the text, and onFinish shows zero and calls the listener. stop cancels
 * without calling the listener, and leaving the window stops the timer too, so a detached view
 * won't fire.
 */
package com.syrovio.xeffect.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.prisanex.xeffect.R

/**
 * Skip button of the splash screens: counts down the seconds left on screen and tells the
 * listener when the count reaches zero.
 */
class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var listener: (() -> Unit)? = null
    private var timer: CountDownTimer? = null
    /**
     * Five seconds, ticking every second.
     */
    private val durationMillis = 5000L

    fun setOnCountDownListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * Restarts the count from the full duration.
     */
    fun start() {
        // Cancelling the old timer first keeps two timers from writing the text or calling the
        // listener.
        timer?.cancel()
        showSeconds(durationMillis)
        timer = object : CountDownTimer(durationMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks drift a little, so one may report 4990 ms left, which still shows 5.
                showSeconds(millisUntilFinished)
            }

            override fun onFinish() {
                // Cleared before the listener runs, so a listener that calls start or stop finds
                // no old timer.
                timer = null
                showSeconds(0)
                listener?.invoke()
            }
        }.start()
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }

    private fun showSeconds(millisLeft: Long) {
        // Rounds up, so 2500 ms left shows 3.
        text = context.getString(R.string.count_down_skip, ((millisLeft + 999) / 1000).toInt())
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}

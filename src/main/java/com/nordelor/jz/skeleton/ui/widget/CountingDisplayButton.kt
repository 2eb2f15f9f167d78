/*
 * Stacks a close icon and a count label in one frame. startCounting hides the icon, shows the
 * count and starts a ButtonCountDownTimer for countdownSeconds, and clicks reach the set action
 * only once the icon is visible again. The timer is cancelled on restart and on detach. The extra
 * read-only properties are other names for the same two views and settings.
 */
package com.nordelor.jz.skeleton.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.countdown.ButtonCountDownTimer

/**
 * A close button that first counts down: the seconds show in countText while the close icon
 * (placeholderView) is hidden; when the count ends the icon shows and the text hides.
 */
class CountingDisplayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Read at each startCounting, so a change applies to the next count; 3 gives a 3000 ms timer.
     */
    var countdownSeconds: Int = 3
    var showCountText: Boolean = true
    var countDownTimer: CountDownTimer? = null

    /**
     * Visible until the first count starts, so a button that has never counted can be clicked at
     * once.
     */
    val placeholderView: ImageView? = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
    }
    /**
     * Starts invisible, and startCounting shows it only when showCountText is set.
     */
    val countText: TextView? = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        visibility = View.INVISIBLE
    }

    val finishedView: View? get() = placeholderView
    val countdownText: TextView? get() = countText
    val shouldShowCountDownText: Boolean get() = showCountText
    var countSeconds: Int
        get() = countdownSeconds
        set(value) { countdownSeconds = value }
    val hintView: View? get() = placeholderView
    val countTextView: TextView? get() = countText

    /** [action] runs on a click once the count is over (the close icon shows). */
    fun setOnButtonClick(action: () -> Unit) {
        setOnClickListener {
            // The icon's visibility is the only gate, so clicks made while counting are dropped,
            // not queued.
            if (placeholderView?.visibility == View.VISIBLE) action()
        }
    }

    /** Starts the count: the seconds show, and the close icon comes when they are over. */
    fun startCounting() {
        // A running timer is cancelled first, so only the new timer drives the button.
        countDownTimer?.cancel()
        countDownTimer = ButtonCountDownTimer(this, 1000L * countdownSeconds)
        placeholderView?.visibility = View.INVISIBLE
        // With showCountText off, no seconds appear, but the icon still waits for the timer.
        if (showCountText) {
            countText?.text = countdownSeconds.toString()
            countText?.visibility = View.VISIBLE
        }
        countDownTimer?.start()
    }

    init {
        addView(placeholderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added second, so the label draws above the icon; both fill the frame.
        addView(countText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onDetachedFromWindow() {
        // Cancelled on detach so the timer does not keep working on a view that has left the
        // window.
        countDownTimer?.cancel()
        super.onDetachedFromWindow()
    }
}

/*
 * Falls back to the app name when the layout supplies no text, and fades the text in from
 * transparent over 800 ms on every attach.
 */
package com.syrovio.xeffect.ui.splash

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.prisanex.xeffect.R

/**
 * The app's title on the splash screens; fades in once it is attached.
 */
class SplashTitleAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        if (text.isNullOrEmpty()) {
            setText(R.string.app_name)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reset on every attach, so re-attaching replays the fade from 0.
        alpha = 0f
        animate().alpha(1f).setDuration(800L).start()
    }

    override fun onDetachedFromWindow() {
        // Cancelled before detaching, so a fade cut short leaves a partial alpha until the next
        // attach resets it.
        animate().cancel()
        super.onDetachedFromWindow()
    }
}

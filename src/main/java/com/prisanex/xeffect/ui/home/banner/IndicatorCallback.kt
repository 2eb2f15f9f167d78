/*
 * Builds the dots once in init, replacing whatever indicator held, then marks the pager's current
 * page; it still has to be registered on the pager to follow later page changes.
 */
package com.prisanex.xeffect.ui.home.banner

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * The banner's page dots in [indicator], one [size] wide dot a page; the shown page's dot is opaque.
 * With [loop] the first and last of the [count] pages are the copies that make the banner go round,
 * and get no dot.
 */
class IndicatorCallback(
    private val pager: ViewPager2,
    private val indicator: LinearLayout,
    private val size: Int,
    count: Int,
    private val loop: Boolean
) : ViewPager2.OnPageChangeCallback() {
    private val dots = if (loop) count - 2 else count

    init {
        indicator.removeAllViews()
        repeat(maxOf(dots, 0)) {
            indicator.addView(View(indicator.context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0xFFFFFFFF.toInt()) }
                // Half a dot of margin on each side leaves one dot's width between neighbours.
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 }
            })
        }
        onPageSelected(pager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        // Also keeps the modulo below from dividing by zero when there are no dots.
        if (dots <= 0) return
        // With loop and count 5 there are 3 dots: position 1 gives dot 0, copy position 0 gives
        // (0-1+3)%3 = 2 and copy position 4 gives 0; adding dots keeps the remainder from going
        // negative.
        val page = if (loop) (position - 1 + dots) % dots else position
        for (i in 0 until indicator.childCount) indicator.getChildAt(i).alpha = if (i == page) 1f else 0.4f
    }
}

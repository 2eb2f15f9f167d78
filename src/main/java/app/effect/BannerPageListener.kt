/*
 * Every scroll and scroll-state change is forwarded to the listener unchanged. On each return to
 * idle, the snapped view's position is compared with the last one reported. lastPosition starts at
 * NO_POSITION, so the first settle always reports.
 */
package app.effect

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Turns a paging RecyclerView's scrolling into page selections: when scrolling settles, the page
 * that [snapHelper] snaps to is reported once through [listener].
 */
class BannerPageListener(
    private val snapHelper: SnapHelper,
    private val listener: OnPageSelectedListener
) : RecyclerView.OnScrollListener() {

    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    }

    private var lastPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        listener.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // With no layout manager, or no view to snap to (for example an empty list), nothing
            // is reported and lastPosition is kept.
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val position = layoutManager.getPosition(snapView)
            // Settling back on the same page after a partial drag reports nothing.
            if (position != lastPosition) {
                lastPosition = position
                listener.onPageSelected(position)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        listener.onScrolled(recyclerView, dx, dy)
    }
}

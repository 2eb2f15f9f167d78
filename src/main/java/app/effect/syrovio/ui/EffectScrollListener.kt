/*
 * Forwards both scroll callbacks of the effect list to the fragment's video player. With no
 * player, scrolling does nothing.
 */
package app.effect.syrovio.ui

import androidx.recyclerview.widget.RecyclerView

/** Hands the effect list's scrolling to the fragment's video helper, which plays the video on show. */
class EffectScrollListener(private val fragment: EffectFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragment.videoPlayer?.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only the recycler view is passed on; the dx and dy deltas are not used here.
        fragment.videoPlayer?.onScrolled(recyclerView)
    }
}

/*
 * The list's scroll callbacks must be passed in here: onScrollStateChanged picks a view only at
 * idle, and onScrolled only drops one. The current view is held in playing and copied by
 * setPlaying into the VideoPlayerRegistry slot under KEY, so both always name the same view or
 * null. Range checks use on-screen window coordinates, so rangeTop and rangeBottom are window
 * coordinates too.
 */
package app.effect.core.ui.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import d.x.a.r.c.b

/**
 * Plays the list's videos while they scroll: once the list comes to rest, the first player view
 * (id [playId]) lying wholly between [rangeTop] and [rangeBottom] on screen plays; the player on
 * show is released when it leaves that range. It is kept in [VideoPlayerRegistry] under [KEY].
 */
class VideoPlayerConfig(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    private var playing: b? = null

    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playFirstInRange(recyclerView)
        }
    }

    fun onScrolled(recyclerView: RecyclerView) {
        val player = playing ?: return
        if (!inRange(player)) {
            player.release()
            setPlaying(null)
        }
    }

    private fun playFirstInRange(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val player = recyclerView.getChildAt(i).findViewById<View>(playId) as? b ?: continue
            if (inRange(player)) {
                // If the same view is still first in range when scrolling settles, it is not
                // started again.
                if (player !== playing) {
                    playing?.release()
                    player.startPlayLogic()
                    setPlaying(player)
                }
                // Only the first match counts. When nothing is in range, the current view is left
                // as it is.
                return
            }
        }
    }

    private fun setPlaying(player: b?) {
        playing = player
        VideoPlayerRegistry.get(KEY).mediaPlayer = player
    }

    private fun inRange(view: View): Boolean {
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        // The height check rejects views clipped by a parent: a view 400 px tall showing only 300
        // px fails even inside the range.
        return rect.top >= rangeTop && rect.bottom <= rangeBottom && rect.height() == view.height
    }

    companion object {
        const val KEY = "effect_list"
    }
}

/*
 * Coordinates banner playback on the main thread: playVideo keeps at most one pending start by
 * cancelling the previous job, and stopVideo cancels that start before pausing the player at
 * currentPosition. scrollTasks holds runnables queued on viewPager, which stopPlaying removes from
 * its queue.
 */
package com.prisanex.xeffect.ui.home.banner

import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Plays the banner's video pages: [players] holds the player of each bound video page by its position,
 * [currentPosition] the one playing; [scrollTasks] the pending move to the next page of each position.
 */
class BannerVideoControl {
    var viewPager: ViewPager2? = null
    val players = mutableMapOf<Int, d.x.a.r.c.b?>()
    var currentPosition = 0
    val scrollTasks = mutableMapOf<Int, Runnable?>()
    private var playJob: Job? = null

    /** Plays the video of [position] once the page has settled. */
    fun playVideo(position: Int) {
        playJob?.cancel()
        playJob = GlobalScope.launch(Dispatchers.Main) { playVideoDelayed(position) }
    }

    fun stopVideo() {
        playJob?.cancel()
        stopPlaying()
    }

    /** Stops the playing video and drops the pending page moves. */
    fun stopPlaying() {
        // Only the entry at currentPosition is paused; a missing entry does nothing.
        players[currentPosition]?.onVideoPause()
        scrollTasks.values.forEach { task -> viewPager?.removeCallbacks(task) }
        scrollTasks.clear()
    }
}

/** Moves [pager] to [position] once a video page has shown its last frame ([updater]). */
class ScrollRunnable(private val pager: ViewPager2, private val position: Int, private val updater: VideoCoverUpdater) : Runnable {
    override fun run() {
        // With no adapter left on the pager the move is dropped; otherwise it scrolls smoothly.
        if (pager.adapter != null) pager.setCurrentItem(position, true)
    }
}

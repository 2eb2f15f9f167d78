/*
 * Tests the small-video list and its detail page under Robolectric, fed by a loopback server.
 * storeVideos writes video and cover files to a temporary folder and puts one page of matching
 * entries into the server's module map under the view model's module id. The test opens the list
 * from the effects tab and waits for three covers. It then opens the first video and checks its
 * duration, progress and like animation. swipeUp drives a real touch sequence to page through the
 * videos, and the last swipe, past the final video, must leave the position unchanged and show the
 * no-more-data toast.
 */
package com.syrovio.xeffect

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.google.gson.JsonParser
import com.prisanex.xeffect.R
import androidx.recyclerview.widget.RecyclerView
import app.smallvideo.data.VideoListViewModel
import com.garnobex.incall.smallvideo.detail.SmallVideoActivity
import com.garnobex.incall.smallvideo.main.SmallVideoListActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.LoopbackServer

/** The small videos (call show) from the effects tab: the list, a video's page, paging to the next and its end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SmallVideoTest {
    /**
     * Each test gets a fresh folder, removed afterwards, so the file names v0, c0 and so on never
     * clash between runs.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** Stores the small-video module on the server: videos of [sizes] bytes, each with a cover. */
    private fun storeVideos(server: LoopbackServer, vararg sizes: Int) {
        // Each video file is filled with the byte values 0 to 255 repeating, since toByte wraps.
        // Each cover is a 9×16 PNG whose colour is shifted by i × 0x30, so the three covers
        // differ. Each entry is named "Video i+1" with mapid 100 + i.
        val contents = sizes.mapIndexed { i, size ->
            val video = tmp.newFile("v$i.mp4").apply { writeBytes(ByteArray(size) { it.toByte() }) }
            val cover = tmp.newFile("c$i.png")
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2E7D32.toInt() + i * 0x30) }
                .compress(Bitmap.CompressFormat.PNG, 100, cover.outputStream())
            """{"type":1,"contentInfo":{"name":"Video ${i + 1}","mapid":${100 + i},"videoUrl":"${video.toURI()}",
               "preview":"${cover.path}","dpreview":"${cover.path}"}}"""
        }
        // One page out of one (pageid 1, pages 1), so the list holds exactly these entries and has
        // no further page.
        server.modules["${VideoListViewModel.MODULE_ID}"] = JsonParser.parseString("""{"moduleId":${VideoListViewModel.MODULE_ID},"pageid":1,"pages":1,"contents":[${contents.joinToString(",")}]}""").asJsonObject
    }

    /** A finger's swipe up over [view]: a drag over two fifths of its height in 100 ms, then off. */
    private fun swipeUp(view: View) {
        // The drag runs down the middle column from 70 % to 30 % of the height. On a 1000-pixel
        // view that is from 700 to 300, through five moves 20 ms apart at 620, 540, 460, 380 and
        // 300, then up at 100 ms.
        val x = view.width / 2f
        val from = view.height * 0.7f
        val to = view.height * 0.3f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0))
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0))
    }

    @Test
    fun aVideoFromTheListPlaysWithItsProgressAndPagingStopsAtTheLast() {
        val server = LoopbackServer.start(0)
        try {
            // The sizes give durations of 2 s, 3 s and 1 s, matching 250 000 bytes per second as
            // the checks below use them.
            storeVideos(server, 500_000, 750_000, 250_000)
            val main = AppWalk.toMainScreen()
            // the tile's unlock offer (a video watched to its end) opens the list
            val list = AppWalk.openEffect(main, main.getString(R.string.effect_calling), SmallVideoListActivity::class.java) as SmallVideoListActivity
            val videos = list.findViewById<RecyclerView>(R.id.small_video_list_rv)
            // The list is checked only once all three rows exist and every cover has been decoded
            // into its ImageView.
            AppWalk.until { videos.childCount == 3 }
            AppWalk.until { (0 until 3).all { videos.getChildAt(it).findViewById<ImageView>(R.id.small_video_list_iv_cover).drawable != null } }
            AppWalk.shot(list)
            videos.getChildAt(0).performClick()
            val detail = AppWalk.start(AppWalk.next(SmallVideoActivity::class.java)) as SmallVideoActivity
            // Waits until a holder is playing and its video reports state 2.
            AppWalk.until { detail.adapter.playing?.videoView?.currentState == 2 }
            val first = detail.adapter.playing!!
            assertEquals("Video 1", first.bean.name)
            // the player reads the 500 000 byte file as 2 s long: after a second it is half way
            assertEquals(2000L, first.videoView.duration)
            // The cover fades to zero alpha once the video shows, and the progress bar must have
            // reached 500.
            AppWalk.until { first.coverView.alpha == 0f && first.videoView.progressBar.progress >= 500 }
            first.likeButton.performClick()
            // The like animation has finished when the button is back to scale 1 and the holder no
            // longer marks itself animating.
            AppWalk.until { first.likeButton.scaleX == 1f && !first.animating }
            AppWalk.shot(detail)

            // a page up shows and plays the next video and stops the first
            swipeUp(detail.recyclerView)
            AppWalk.until { detail.adapter.playing?.bean?.name == "Video 2" && detail.adapter.playing!!.videoView.currentState == 2 }
            assertEquals(1, detail.adapter.currentPosition)
            // The first holder's video drops back to state 0 once paging moves on.
            assertEquals(0, first.videoView.currentState)
            assertEquals(3000L, detail.adapter.playing!!.videoView.duration)
            AppWalk.shot(detail)

            // past the last video the page stays and the user is told that no more follow
            swipeUp(detail.recyclerView)
            AppWalk.until { detail.adapter.playing?.bean?.name == "Video 3" }
            // Clears earlier toasts so the toast checked below can only come from the final swipe.
            ShadowToast.reset()
            swipeUp(detail.recyclerView)
            AppWalk.until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(detail.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast())
            // Position 2 is the last of three, so the swipe past the end left the page where it
            // was.
            assertEquals(2, detail.adapter.currentPosition)
        } finally {
            server.stop()
        }
    }
}


/*
 * Drives the app under Robolectric against a local loopback server, from adding a photo through
 * opening the cartoon effect, then checks the result fragment's view model. The test waits for the
 * server-drawn cartoon URL, then checks the template list, one decoded pixel of the cartoon, and
 * the compare button's press-and-release swap between photo and cartoon.
 */
package com.syrovio.xeffect

import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.effect.cartoon.result.CartoonResultFragment
import app.effect.cartoon.result.CartoonResultViewModel
import com.prisanex.xeffect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CartoonTest {
    /** The cartoon page lists the face API's templates by category and shows the cartoon its server drew from the photo. */
    @Test
    fun theCartoonOfThePhotoComesFromTheFaceApi() {
        // The server's address comes from url() rather than a fixed one, so every URL check below
        // builds on whatever url() returns.
        val server = LoopbackServer.start(0)
        try {
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val page = AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_cartoon)))
            val fragment = (page as FragmentActivity).supportFragmentManager.fragments.first { it is CartoonResultFragment }
            // Scoping the provider to the fragment yields the same view model instance the
            // fragment renders from.
            val viewModel = ViewModelProvider(fragment)[CartoonResultViewModel::class.java]
            // All checks below read the finished cartoon, so they must follow this wait for
            // currentImage to point under the server's cartoon/result/ path.
            AppWalk.until { viewModel.currentImage.value.orEmpty().startsWith(server.url() + "cartoon/result/") }
            AppWalk.shot(page)
            assertEquals(listOf(page.getString(R.string.cartoon_category1), page.getString(R.string.cartoon_category2)), viewModel.categories.value!!.map { it.name })
            // The first item of the first category is dropped, and each remaining item must carry
            // data or the `!!` throws.
            assertEquals(listOf(1, 2), viewModel.categories.value!![0].items.drop(1).map { it.data!!.template_id })
            // template 1 cuts the colours to four levels: the photo's ground (e0 b0 90) turns to (ff aa aa)
            val cartoon = URL(viewModel.currentImage.value).openStream().use { BitmapFactory.decodeStream(it) }
            val ground = cartoon.getPixel(20, 20)
            // Each channel is masked out of the ARGB int and may differ from its expected value by
            // at most 11, e.g. red 250 passes against 255, 240 fails.
            assertTrue(listOf(ground shr 16 and 255, ground shr 8 and 255, ground and 255).zip(listOf(255, 170, 170)).all { (c, flat) -> Math.abs(c - flat) < 12 })
            // holding compare shows the photo; letting go brings the cartoon back
            val compare = fragment.requireView().findViewById<View>(R.id.effect_result_compare)
            // The down and up events share one timestamp as both event and down time.
            val t = SystemClock.uptimeMillis()
            compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            assertEquals(viewModel.originalUrl, viewModel.currentImage.value)
            compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5f, 5f, 0))
            assertTrue(viewModel.currentImage.value.orEmpty().startsWith(server.url() + "cartoon/result/"))
        } finally {
            // Runs even when an assertion fails, so the server is stopped on every path.
            server.stop()
        }
    }
}

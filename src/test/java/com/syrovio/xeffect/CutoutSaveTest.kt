/*
 * Tests the cutout result page, which openResult reaches from the main screen by way of the cutout
 * list's first background. CutoutSaveTest checks where the canvas and the bottom list sit. It then
 * adds a person from the album, saves, and samples the single saved file: the background near its
 * side and the person in its middle. CutoutOwnBackgroundTest picks a paid background, which hides
 * the save button. It then opens the own-background album and cancels it, and the save button must
 * stay hidden. Both tests rely on the list order that openResult's page shows.
 */
package com.syrovio.xeffect

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.prisanex.xeffect.ui.result.CutoutResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CutoutSaveTest {
    /** A background from the cutout list, a person added from the album: the saved picture holds both. */
    @Test
    fun aBackgroundWithAnAddedPersonIsSavedAsOnePicture() {
        val server = LoopbackServer.start(0)
        try {
            val result = openResult()
            val canvas = result.findViewById<View>(R.id.cutout_result_sticker_view)
            val bottom = result.findViewById<RecyclerView>(R.id.cutout_result_bottom_list)
            // the canvas keeps its room between the title bar and the list, with the bottom ad shown or not
            assertTrue(canvas.height > result.window.decorView.height / 4 && bottom.top >= canvas.bottom)
            // the list's first item adds a person, cut from the photo the album hands back
            bottom.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // answerAlbum hands the result page the photo, from which the person is cut.
            AppWalk.answerAlbum(result)
            AppWalk.shot(result)
            result.findViewById<View>(R.id.effect_result_save).performClick()
            AppWalk.waitFor(2000)
            // single() throws unless exactly one file was saved under filesDir/cutout.
            val saved = File(result.filesDir, "cutout").listFiles()!!.single()
            val picture = BitmapFactory.decodeFile(saved.path)
            // the background (the store's square image fad7a0, fitted in the canvas) at its side, the person (the photo's disc) in the middle
            val side = minOf(picture.width, picture.height)
            assertColor(0xFFFAD7A0.toInt(), picture.getPixel((picture.width - side) / 2 + 4, picture.height / 2))
            assertColor(0xFFC08060.toInt(), picture.getPixel(picture.width / 2, picture.height / 2))
        } finally {
            server.stop()
        }
    }

    /**
     * The sum of the absolute red, green and blue differences must stay under 40, which allows for
     * compression and scaling; alpha is ignored.
     */
    private fun assertColor(expected: Int, actual: Int) = assertTrue(
        "%08x vs %08x".format(expected, actual),
        abs(Color.red(expected) - Color.red(actual)) + abs(Color.green(expected) - Color.green(actual)) +
            abs(Color.blue(expected) - Color.blue(actual)) < 40
    )
}

/** From the main screen, the cutout list's first background (free, after the list's header) opens the result page. */
private fun openResult(): Activity {
    AppWalk.addPhoto()
    val main = AppWalk.toMainScreen()
    val list = AppWalk.openEffect(main, main.getString(R.string.effect_cutout), CutoutActivity::class.java)
    AppWalk.waitFor(2000)
    AppWalk.shot(list)
    // The view holder exists only for a laid-out position, which the two-second wait above allows
    // for; !! fails the test otherwise.
    list.findViewById<RecyclerView>(R.id.cutout_rv_content).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
    val next = AppWalk.nextStarted()
    assertEquals(CutoutResultActivity::class.java.name, next.component!!.className)
    val result = AppWalk.start(next)
    // The wait lets the result page load its background and bottom list before the caller looks at
    // them.
    AppWalk.waitFor(2000)
    return result
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CutoutOwnBackgroundTest {
    /** A locked background stays locked when the user backs out of the album that the own-background item opened. */
    @Test
    fun aCancelledOwnBackgroundPickLeavesALockedBackgroundLocked() {
        val server = LoopbackServer.start(0)
        try {
            val result = openResult()
            val bottom = result.findViewById<RecyclerView>(R.id.cutout_result_bottom_list)
            val save = result.findViewById<View>(R.id.effect_result_save)
            // the store's second background (paid) after the add-person item
            bottom.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            // With a paid background chosen, the save button must not be visible.
            assertNotEquals(View.VISIBLE, save.visibility)
            val last = bottom.adapter!!.itemCount - 1
            // The last item may lie off screen, and findViewHolderForAdapterPosition returns null
            // for positions that are not laid out, so the list is scrolled and given time first.
            bottom.scrollToPosition(last)
            AppWalk.waitFor(500)
            bottom.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
            // The tap must have started an activity for a result. Sending that request back with
            // RESULT_CANCELED and no data plays the user backing out of the album.
            val request = shadowOf(result).nextStartedActivityForResult
            shadowOf(result).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
            AppWalk.waitFor(500)
            assertNotEquals(View.VISIBLE, save.visibility)
        } finally {
            server.stop()
        }
    }
}

/*
 * Walks the one-button background change from the main screen to its result under Robolectric,
 * with a loopback server running. The effect tile opens the background list, a tap on its first
 * entry asks the album for a photo, and answerAlbum supplies it. The test then expects the result
 * activity to be next. The result picture is checked by sampling two pixels against expected
 * colours with a tolerance, so small scaling or blending differences still pass.
 */
package com.syrovio.xeffect

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.result.CutoutResultActivity
import com.syrovio.xeffect.effect.galberio.face.GalberioActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OneButtonChangeTest {
    /**
     * A new user's tap on the tile passes its unlock offer to the background list, which asks the
     * album for the photo and opens the result: the photo's person on the tapped background.
     */
    @Test
    fun theTilesPhotoGetsTheChosenBackground() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            // The class argument makes openEffect expect the background list as the page the tile
            // opens.
            val list = AppWalk.openEffect(main, main.getString(R.string.effect_one_button_change), GalberioActivity::class.java)
            AppWalk.waitFor(2000)
            AppWalk.shot(list)
            // findViewHolderForAdapterPosition returns null until the list is laid out, which the
            // wait above allows for.
            list.findViewById<RecyclerView>(R.id.cutout_rv_content).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppWalk.answerAlbum(list)
            val next = AppWalk.nextStarted()
            // Only the intent is checked here; AppWalk.start then creates that activity so its
            // picture can be read.
            assertEquals(CutoutResultActivity::class.java.name, next.component!!.className)
            val result = AppWalk.start(next)
            AppWalk.waitFor(3000)
            AppWalk.shot(result)
            assertBackgroundWithPerson(result)
        } finally {
            server.stop()
        }
    }

    /** The store's first background (85929e) with the photo's person (its disc) standing on its bottom edge. */
    private fun assertBackgroundWithPerson(page: android.app.Activity) {
        val picture = (page.findViewById<ImageView>(R.id.cutout_result_sticker_view).drawable as BitmapDrawable).bitmap
        // The pixel near the top-left corner is outside the person, so it must have the
        // background's colour.
        assertColor(0xFF85929E.toInt(), picture.getPixel(2, 2))
        // Samples the centre column at 15/32 of the height, where the person's disc sits. On a
        // 640-pixel-high picture that is row 300.
        assertColor(0xFFC08060.toInt(), picture.getPixel(picture.width / 2, picture.height * 15 / 32))
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha. The sum must stay below
     * 40: 85929E against 80909A gives 5 + 2 + 4 = 11 and passes. The message prints both colours
     * in hex.
     */
    private fun assertColor(expected: Int, actual: Int) = assertTrue(
        "%08x vs %08x".format(expected, actual),
        abs(Color.red(expected) - Color.red(actual)) + abs(Color.green(expected) - Color.green(actual)) +
            abs(Color.blue(expected) - Color.blue(actual)) < 40
    )
}

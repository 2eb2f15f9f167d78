/*
 * Checks that the filter effect's first two films change the face colour as their kinds suggest.
 * The test picks a photo, opens the filter effect and finds the FilterResultFragment and its
 * EffectViewModel. It reads the result path from the model's title, then taps the second category
 * and reads the new path. Each result's pixel at (240, 300) is turned into HSV and compared with
 * the HSV of the original face colour 0xFFC08060.
 */
package com.syrovio.xeffect

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.effect.filter.ui.EffectViewModel
import app.effect.filter.ui.FilterResultFragment
import com.prisanex.xeffect.R
import org.junit.Assert.assertNotEquals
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
class FilterKindTest {
    /** hue, saturation and value of the result picture's face pixel. */
    private fun facePixel(path: String?): FloatArray =
        FloatArray(3).also { Color.colorToHSV(BitmapFactory.decodeFile(path).getPixel(240, 300), it) }

    /**
     * The store's first films: a sepia filter turns the face to the sepia tone and pales it, a
     * saturation filter deepens its own colour.
     */
    @Test
    fun twoFiltersGiveTheLooksTheirKindsName() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val page = AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_filter)))
            val fragment = (page as FragmentActivity).supportFragmentManager.fragments.first { it is FilterResultFragment }
            val viewModel = ViewModelProvider(fragment)[EffectViewModel::class.java]
            // These are the reference values: R 192, G 128, B 96 gives hue 20°, saturation 96/192
            // = 0.5 and value about 0.75.
            val photo = FloatArray(3).also { Color.colorToHSV(0xFFC08060.toInt(), it) }
            // The title LiveData holds the result picture's file path, which facePixel decodes.
            val sepia = viewModel.title.value
            val sepiaPixel = facePixel(sepia)
            // This taps the category at adapter position 1, the second film. The !! fails if that
            // holder is not laid out.
            fragment.requireView().findViewById<RecyclerView>(R.id.bottom_rv_category).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            // A fixed 2 s wait leaves time for the second film to be rendered and its path posted
            // before it is read.
            AppWalk.waitFor(2000)
            AppWalk.shot(page)
            val vivid = viewModel.title.value
            assertNotEquals(sepia, vivid)
            val vividPixel = facePixel(vivid)
            // Sepia is expected to pull the hue into 30–50° and lower the saturation below the
            // photo's 0.5.
            assertTrue(sepiaPixel[0] in 30f..50f && sepiaPixel[1] < photo[1])
            // The saturation film should keep the hue within 5° of 20° and raise the saturation
            // above 0.6.
            assertTrue(abs(vividPixel[0] - photo[0]) < 5 && vividPixel[1] > photo[1] + 0.1f)
        } finally {
            server.stop()
        }
    }
}

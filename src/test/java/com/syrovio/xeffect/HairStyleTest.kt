/*
 * Picks a photo for the hairstyle effect and finds the HairStyleResultFragment's result view. It
 * taps unlock and, after a fixed wait, checks that a shown StickerView2 has been added under that
 * view, where there was none before.
 */
package com.syrovio.xeffect

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.hairstyle.result.HairStyleResultFragment
import app.hairstyle.result.StickerView2
import com.prisanex.xeffect.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HairStyleTest {
    /** The hairstyle page's first style, unlocked with a full video, is placed on the photo as a sticker over the face. */
    @Test
    fun anUnlockedHairstyleIsPlacedOnThePhoto() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val page = AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_hairstyle)))
            val fragment = (page as FragmentActivity).supportFragmentManager.fragments.first { it is HairStyleResultFragment }
            val result = fragment.requireView().findViewById<ViewGroup>(R.id.cartoon_result_view)
            // No sticker exists before unlocking, so the later check can only pass because of the
            // unlock.
            assertFalse(AppWalk.descendants(result).any { it is StickerView2 })
            fragment.requireView().findViewById<View>(R.id.effect_vip_tv_unlock).performClick()
            // The fixed 8 s covers the unlock video and the placing of the sticker.
            AppWalk.waitFor(8000)
            AppWalk.shot(page)
            // isShown needs the sticker and all its parents to be visible, not just present.
            assertTrue(AppWalk.descendants(result).any { it is StickerView2 && it.isShown })
        } finally {
            server.stop()
        }
    }
}

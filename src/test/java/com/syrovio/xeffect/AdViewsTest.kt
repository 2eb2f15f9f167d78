/*
 * Walks from the main screen through the aging effect to its result fragment and checks each ad
 * container: the bottom ad, the unlock ad after an effect in the list is tapped, and the exit
 * page's ad after saving. Each close control must leave its container empty.
 */
package com.syrovio.xeffect

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.aging.result.AgingResultFragment
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.adview.AppExitAdView
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.prisanex.xeffect.ad.result_unlock.EffectUnlockAdView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import org.junit.Assert.assertEquals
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
class AdViewsTest {
    /** A result page shows its bottom ad and, on a locked effect, its unlock ad; the saved result's exit page shows its ad; each close area closes its ad. */
    @Test
    fun resultAndExitPageAdsShowAndTheirCloseAreasCloseThem() {
        val server = LoopbackServer.start(0)
        try {
            // A photo must be in the gallery before the album opens, so that pickFirstPhoto has a
            // cell to tap.
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val page = AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_aging)))
            // The result page holds its content in a fragment, so views are looked up from the
            // fragment's root.
            val result = (page as FragmentActivity).supportFragmentManager.fragments.first { it is AgingResultFragment }.requireView()
            // Gives ad loading a second of looper time before the containers are checked.
            AppWalk.waitFor(1000)
            val bottom = result.findViewById<ViewGroup>(R.id.aging_ad_container)
            assertTrue(bottom.getChildAt(0) is CommonAdView && bottom.isShown)
            val list = result.findViewById<RecyclerView>(R.id.aging_result_bottom_list)
            // Tapping position 3 is expected to bring up the unlock content that is checked below.
            list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            AppWalk.waitFor(1000)
            val unlock = result.findViewById<ViewGroup>(R.id.aging_effect_unlock_content).findViewById<ViewGroup>(R.id.ad_container)
            assertTrue(unlock.getChildAt(0) is EffectUnlockAdView && unlock.isShown)
            AppWalk.shot(page)
            unlock.findViewById<View>(R.id.ad_close_view).performClick()
            // Closing removes the ad view from its container and leaves no children.
            assertEquals(0, unlock.childCount)
            bottom.findViewById<View>(R.id.ad_close_view).performClick()
            assertEquals(0, bottom.childCount)

            // Position 1 is picked before saving, and saving must then open the exit-ad screen.
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            AppWalk.waitFor(500)
            result.findViewById<View>(R.id.effect_result_save).performClick()
            // The started intent is built into a real activity so that its views can be checked.
            val exit = AppWalk.start(AppWalk.nextStarted())
            assertTrue(exit is AppExitAdActivity)
            AppWalk.waitFor(1000)
            AppWalk.shot(exit)
            val exitAd = exit.findViewById<ViewGroup>(R.id.exit_app_ad_container)
            assertTrue(exitAd.getChildAt(0) is AppExitAdView && exitAd.isShown)
            exitAd.findViewById<View>(R.id.ad_close_view).performClick()
            assertEquals(0, exitAd.childCount)
        } finally {
            server.stop()
        }
    }
}

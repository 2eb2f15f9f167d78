/*
 * Drives the app from launch to its main screen against a local server and follows each ad host in
 * turn: the ad SDKs' start-up, the interstitial shown on return from the background, the banner
 * page in the ViewPager2, and the sign-in dialog's banner on the money tab. The interstitial part
 * moves the main looper's clock with idleFor and pauses and resumes the last screen. This lets the
 * interval rule be checked both once it has passed and while it has not. Every ad found is closed
 * through its close view and must leave no view behind.
 */
package com.syrovio.xeffect

import android.content.Intent
import android.os.Looper
import com.baidu.mobads.sdk.api.BDAdConfig
import com.bytedance.msdk.api.TTAdsSdk
import com.cs.bd.mopub.utils.ScreenBroadCast
import com.kwad.sdk.api.KsAdSDK
import lib.global.AppGlobal
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.ViewIds
import app.ad.feed.SignInAdView
import com.nordelor.libcoolmoney.ui.signin.SignInDialog
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.adview.EffectBannerAdView
import com.prisanex.xeffect.ui.home.banner.BannerAdapter
import com.syrovio.xeffect.MoneyWalk.dialog
import com.syrovio.xeffect.MoneyWalk.row
import com.syrovio.xeffect.MoneyWalk.rows
import com.syrovio.xeffect.MoneyWalk.until
import com.syrovio.xeffect.ui.widgets.NavigationView
import lib.money.ui.signin.dialog.DoubleAwardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainAdsTest {
    /**
     * The app's init starts the ad SDKs. Back on the main screen the interstitial shows across the screen, and not again before its
     * interval has passed; the effects tab's banner shows its ad page; the money tab's sign-in
     * dialog shows its banner. Each close area closes its ad.
     */
    @Test
    fun mainScreenAdsShowInTheirHostsAndTheirCloseAreasCloseThem() {
        // Started here and stopped in the finally block, since this class does not extend
        // MoneyTest and so has no server of its own.
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            // Drains the started-activity queue; getNextStartedActivity takes one intent off it
            // per call.
            while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit
            // the app's init started the ad SDKs, and the SDK's screen receiver hears the screen go off
            assertTrue(AppGlobal.pangleInited && TTAdsSdk.configLoaded && KsAdSDK.config != null && BDAdConfig.started != null)
            assertTrue(shadowOf(AppWalk.app).registeredReceivers.any {
                it.broadcastReceiver is ScreenBroadCast.ScreenBroadcastReceiver && it.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
            })
            AppWalk.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
            // Screens that have finished are paused and stopped so they leave the lifecycle before
            // the last screen is taken as the foreground one.
            AppWalk.screens.filter { it.get().isFinishing }.forEach { it.pause().stop() }
            val screen = AppWalk.screens.last()
            val looper = shadowOf(Looper.getMainLooper())
            looper.idle()
            // the interstitial's interval (20 s by config 908) has passed since the app started
            looper.idleFor(Duration.ofSeconds(20))
            // Sends the foreground screen to the background for 2 s and brings it back; the 6 s
            // after the resume give the interstitial time to load and show.
            screen.pause().stop()
            looper.idleFor(Duration.ofSeconds(2))
            screen.restart().resume()
            looper.idleFor(Duration.ofSeconds(6))
            val interstitial = ShadowDialog.getLatestDialog()
            assertTrue(interstitial is ad.reward.ui.AdDialog && interstitial.isShowing)
            val window = interstitial.window!!.decorView
            // The same width as the main window means the dialog spans the screen; at the xhdpi
            // qualifier the density is 2, so the height must be at least 500 px.
            assertEquals(main.window.decorView.width, window.width)
            assertTrue(window.height >= (250 * main.resources.displayMetrics.density).toInt())
            MoneyWalk.shot(interstitial, "Interstitial")
            // single throws unless exactly one text view in the dialog carries that text, which is
            // the close area clicked here.
            AppWalk.descendants(window).filterIsInstance<android.widget.TextView>().single { it.text == "\u2715" }.performClick()
            assertFalse(interstitial.isShowing)
            // back at once: the interval since that show has not passed
            screen.pause().stop()
            looper.idleFor(Duration.ofSeconds(2))
            screen.restart().resume()
            looper.idleFor(Duration.ofSeconds(6))
            // The latest dialog is still the closed one, so no second interstitial was shown.
            assertSame(interstitial, ShadowDialog.getLatestDialog())

            val pager = AppWalk.descendants(main.window.decorView).filterIsInstance<ViewPager2>().single()
            // Jumps without smooth scrolling to the first banner entry of type 2, the ad page,
            // then idles the looper so the page is laid out.
            pager.setCurrentItem((pager.adapter as BannerAdapter).data.indexOfFirst { it.type == 2 }, false)
            ShadowLooper.idleMainLooper()
            val banner = AppWalk.descendants(pager).filterIsInstance<EffectBannerAdView>().single()
            assertTrue(banner.isShown && banner.height > 0)
            AppWalk.shot(main)
            banner.findViewById<View>(R.id.ad_close_view).performClick()
            assertTrue(AppWalk.descendants(pager).none { it is EffectBannerAdView })

            main.findViewById<NavigationView>(ViewIds.tab_layout).findViewById<View>(R.id.menu_item_money).performClick()
            until { rows(main).isNotEmpty() }
            dialog(DoubleAwardDialog::class.java).findViewById<View>(R.id.double_dlg_btn_close).performClick()
            // Row 72's button opens the sign-in dialog; its ad is added later, so the test waits
            // for a child in the container.
            row(main, 72).findViewById<View>(R.id.btn_task_trigger).performClick()
            val signIn = dialog(SignInDialog::class.java)
            val container = signIn.findViewById<ViewGroup>(R.id.ad_container)
            until { container.childCount > 0 }
            val ad = container.getChildAt(0)
            assertTrue(ad is SignInAdView && ad.isShown && ad.height > 0)
            MoneyWalk.shot(signIn, "SignInDialog")
            ad.findViewById<View>(R.id.ad_close_view).performClick()
            assertEquals(0, container.childCount)
        } finally {
            server.stop()
        }
    }
}

package com.syrovio.xeffect

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import app.ViewIds
import app.effect.syrovio.ui.EffectFragment
import app.feature.mine.MineFragment2
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.home.SyrovioProvicyActivity
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.splash.SyrovioSplashActivity
import com.syrovio.xeffect.ui.widgets.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.LoopbackServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start, as the manifest joins it: the launcher (privacy page) -> splash -> main screen
 * with its tabs. The walk writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: LoopbackServer

    @Before
    fun startServer() {
        server = LoopbackServer.start(0)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Starts the activity that the manifest names as the launcher. */
    private fun launcher(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper (and its timers) until some activity is started, as a user waits. */
    private fun nextStarted(seconds: Long = 15): Intent {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no screen was opened")
    }

    private fun shot(activity: Activity) {
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        val name = "%02d-%s.png".format(dir.list()!!.size + 1, activity.javaClass.simpleName)
        FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} -> target/screens/$name")
    }

    /** Agrees on the privacy page and follows the app's screens until the main screen shows. */
    private fun walkToMain(): SyrovioMainActivity {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        val privacy = launcher()
        assertTrue(privacy is SyrovioProvicyActivity)
        shot(privacy)
        privacy.findViewById<View>(ViewIds.privicy_cb_agreement_ly).performClick()
        privacy.findViewById<View>(ViewIds.privicy_tv_confirm).performClick()
        var screen: Activity = privacy
        while (screen !is SyrovioMainActivity) {
            screen = start(nextStarted())
            shot(screen)
        }
        return screen
    }

    private fun shown(activity: SyrovioMainActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }

    @Test
    fun launcherWalksIntoTheMainScreenWithItsTabs() {
        val main = walkToMain()
        val tabs = main.supportFragmentManager.fragments
        assertTrue(tabs.any { it is EffectFragment })
        assertTrue(tabs.any { it is MineFragment2 })
        assertEquals(listOf(EffectFragment::class.java), shown(main).map { it.javaClass })
    }

    @Test
    fun choosingTheMineTabShowsItsFragment() {
        val main = walkToMain()
        val bar = main.findViewById<NavigationView>(ViewIds.tab_layout)
        bar.findViewById<View>(R.id.menu_item_mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, main.currentTab)
        assertEquals(listOf(MineFragment2::class.java), shown(main).map { it.javaClass })
        // the first visit clears the tab's red dot and remembers it
        assertFalse(bar.isItemChecked(R.id.menu_item_mine))
    }

    @Test
    fun confirmingWithoutTickingTheBoxStaysOnThePrivacyPage() {
        val privacy = launcher()
        privacy.findViewById<View>(ViewIds.privicy_tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(privacy.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.use_agreement_notice), ShadowToast.getTextOfLatestToast())
        assertFalse(privacy.findViewById<AppCompatCheckBox>(ViewIds.privicy_agreement).isChecked)
    }

    @Test
    fun onceAgreedTheNextStartSkipsThePrivacyPage() {
        val privacy = launcher()
        privacy.findViewById<View>(ViewIds.privicy_cb_agreement_ly).performClick()
        // unticking again asks once more on the next start
        privacy.findViewById<View>(ViewIds.privicy_cb_agreement_ly).performClick()
        assertTrue(launcher().findViewById<View>(ViewIds.privicy_tv_confirm) != null)
        privacy.findViewById<View>(ViewIds.privicy_cb_agreement_ly).performClick()
        val again = launcher()
        assertEquals(SyrovioSplashActivity::class.java.name, nextStarted().component!!.className)
        assertNull(again.findViewById<View>(ViewIds.privicy_tv_confirm))
    }
}

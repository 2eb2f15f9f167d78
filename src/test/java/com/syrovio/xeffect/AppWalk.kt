package com.syrovio.xeffect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.ViewIds
import com.syrovio.xeffect.ui.home.SyrovioProvicyActivity
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Walks the app as a user does, from the launcher that the manifest names. */
object AppWalk {
    val app get() = RuntimeEnvironment.getApplication()

    fun launcher(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** The controllers of the screens started, in order (to send the app to the background and back). */
    val screens = ArrayList<ActivityController<Activity>>()

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get()
    }

    /** Lets the main looper and its timers run, as a user waits, until a screen is opened. */
    fun nextStarted(seconds: Long = 20): Intent {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no screen was opened")
    }

    /** Writes a PNG of the screen to target/screens/ and prints its class name. */
    fun shot(activity: Activity) {
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val dir = File("target/screens").apply { mkdirs() }
            val name = "%02d-%s.png".format(dir.list()!!.size + 1, activity.javaClass.simpleName)
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen: ${activity.javaClass.name}")
    }

    /** Agrees on the privacy page and follows the screens the app opens until the main screen. */
    fun toMainScreen(): SyrovioMainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val privacy = launcher()
        assertTrue(privacy is SyrovioProvicyActivity)
        shot(privacy)
        privacy.findViewById<View>(ViewIds.privicy_cb_agreement_ly).performClick()
        privacy.findViewById<View>(ViewIds.privicy_tv_confirm).performClick()
        var screen: Activity = privacy
        while (screen !is SyrovioMainActivity) {
            val next = nextStarted()
            if (next.component == null) {
                // a system screen (the wallpaper picker): the user sets the offered wallpaper there
                shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null)
                continue
            }
            screen = start(next)
            shot(screen)
            if (screen is SyrovioChooseWallpaperActivity) acceptWallpaper(screen)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** On the wallpaper offer the user agrees (in its dialog, or with its box) and confirms. */
    private fun acceptWallpaper(screen: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            dialog.findViewById<View>(R.id.fl_agree).performClick()
        } else {
            val box = screen.findViewById<CompoundButton>(ViewIds.choose_wallpaper_cb_agreement)
            if (!box.isChecked) screen.findViewById<View>(ViewIds.choose_wallpaper_cb_agreement_ly).performClick()
            screen.findViewById<View>(ViewIds.choose_wallpaper_tv_confirm).performClick()
        }
    }

    fun shownTabs(main: SyrovioMainActivity): List<Class<out Fragment>> =
        main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass }
}

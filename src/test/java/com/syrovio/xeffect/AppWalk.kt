/*
 * Drives the app under Robolectric as a user would: it starts activities from intents, keeps their
 * controllers in screens, and advances the main looper in small slices with short real sleeps so
 * that timers and background work can progress. Intents the app starts are read from the
 * application shadow's queue, so helpers drain that queue before a step that needs a fresh start.
 * State is shared through the screens list, which only grows, and through that started-activity
 * queue.
 */
package com.syrovio.xeffect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.ContentValues
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.ViewIds
import com.syrovio.xeffect.ui.home.SyrovioProvicyActivity
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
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

    /**
     * Loads the class named by the intent's component, which must be set, and runs it through
     * setup, which creates, starts, resumes and shows it with the intent attached.
     */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get()
    }

    /** Lets the main looper and its timers run, as a user waits, until a screen is opened. */
    fun nextStarted(seconds: Long = 20): Intent {
        // The deadline is wall-clock time, while each pass advances the looper by 100 ms but
        // sleeps only 10 ms, so looper time runs ahead: a 20 s wait can move the looper on by far
        // more than 20 s.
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
        // A view that has not been laid out has zero size; the shot is then skipped, but the name
        // is still printed.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val dir = File("target/screens").apply { mkdirs() }
            // Numbers each file by how many files are already in the folder, so the third shot of
            // a screen is named 03-<class>.png.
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
        // Follows each opened screen until one is the main screen; nextStarted throws if nothing
        // opens within its wait.
        while (screen !is SyrovioMainActivity) {
            val next = nextStarted()
            // Implicit intents name no class to build, so the asking screen is given RESULT_OK
            // with no data instead.
            if (next.component == null) {
                // a system screen (the wallpaper picker): the user sets the offered wallpaper there
                shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null)
                continue
            }
            screen = start(next)
            shot(screen)
            // The wallpaper offer waits for the user, so it is answered as soon as it opens.
            if (screen is SyrovioChooseWallpaperActivity) acceptWallpaper(screen)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** On the wallpaper offer the user agrees (in its dialog, or with its box) and confirms. */
    private fun acceptWallpaper(screen: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The latest dialog may belong to an earlier screen, so only one that is showing is used.
        if (dialog != null && dialog.isShowing) {
            dialog.findViewById<View>(R.id.fl_agree).performClick()
        } else {
            val box = screen.findViewById<CompoundButton>(ViewIds.choose_wallpaper_cb_agreement)
            if (!box.isChecked) screen.findViewById<View>(ViewIds.choose_wallpaper_cb_agreement_ly).performClick()
            screen.findViewById<View>(ViewIds.choose_wallpaper_tv_confirm).performClick()
        }
    }

    /**
     * The classes of the fragments that are added, not hidden and have a view, in the manager's
     * order.
     */
    fun shownTabs(main: SyrovioMainActivity): List<Class<out Fragment>> =
        main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.view != null }.map { it.javaClass }

    /** Lets the main looper run for [millis], as a user waits (a video ad plays 5 s). */
    fun waitFor(millis: Long) {
        // Uses a wall-clock deadline again: each pass advances the looper by 100 ms and sleeps 10
        // ms, so waitFor(1000) moves the looper on by up to about 10 s.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Puts a photo (a face-coloured disc; with [face] false a blue one, a photo without a face) in the device's gallery, as the camera app would. */
    fun addPhoto(face: Boolean = true) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Inserts the row first to get a uri, then writes the bitmap through that uri.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "face.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/")
        })!!
        val photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            // The colour pair is chosen by face, and the disc sits at (240,300) with radius 150 in
            // the 480x640 image.
            drawColor(if (face) 0xFFE0B090.toInt() else 0xFF3060C0.toInt())
            drawCircle(240f, 300f, 150f, Paint().apply { color = if (face) 0xFFC08060.toInt() else 0xFF2040A0.toInt() })
        }
        app.contentResolver.openOutputStream(uri)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Updated after writing so that the row is marked as an image with its dimensions; the
        // size is set to 1, not to the real byte count.
        app.contentResolver.update(uri, ContentValues().apply {
            put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            put(MediaStore.MediaColumns.SIZE, 1L)
            put(MediaStore.MediaColumns.WIDTH, 480)
            put(MediaStore.MediaColumns.HEIGHT, 640)
        }, null, null)
    }

    /** Taps the effect tab's tile named [name]. */
    fun tapTile(main: SyrovioMainActivity, name: String) {
        // Drains the queued starts so that callers see only what this tap opens.
        while (shadowOf(app).nextStartedActivity != null) continue
        val tile = descendants(main.window.decorView).first { it.id == R.id.tv_content && (it as TextView).text == name }
        (tile.parent.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the effect of the tile named [name] as a new user does, through the tile's unlock offer
     * (a video watched to its end); answers the album page that opens.
     */
    fun openEffect(main: SyrovioMainActivity, name: String, page: Class<*> = ImageSelectorActivity::class.java): Activity {
        tapTile(main, name)
        // Taps the unlock button only when a showing dialog has one; otherwise it goes straight
        // on.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.effect_vip_tv_unlock)?.performClick()
        waitFor(6000)
        // the video's end may open the cover ad's screen too; the album is what the tile opens
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        return start(opened.first { it.component?.className == page.name })
    }

    /** Taps the album page's first photo (after the camera cell) and answers the page it opens. */
    fun pickFirstPhoto(album: Activity): Activity {
        tapAlbumCell(album, 1)
        val page = start(nextStarted())
        waitFor(2000)
        shot(page)
        return page
    }

    /** Taps the album page's cell at [index] (0 is the camera) once its photos are listed. */
    fun tapAlbumCell(album: Activity, index: Int) {
        waitFor(1000)
        // getChildAt counts laid-out children, so index is a position on screen, and the result is
        // null when fewer cells are shown.
        val cell = album.findViewById<RecyclerView>(R.id.image_selector_rv_photo).getChildAt(index)
        val time = SystemClock.uptimeMillis()
        cell.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        cell.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        waitFor(500)
    }

    /** Answers the album that [screen] asked for a photo: its first photo is tapped and handed back. */
    fun answerAlbum(screen: Activity) {
        // The request the screen made with startActivityForResult; its intent is used to start the
        // album.
        val request = shadowOf(screen).nextStartedActivityForResult
        val album = start(request.intent)
        tapAlbumCell(album, 1)
        // Hands the album's own result code and data back to the asking screen, as the system
        // would when the album finishes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        waitFor(3000)
    }

    /**
     * Depth first: the view itself, then each child's subtree in child order.
     */
    fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())
}

/** Lets the main looper run, as a user waits, until [done] holds. */
fun AppWalk.until(seconds: Long = 20, done: () -> Boolean) {
    // Checks done before each slice, so it returns without waiting when done already holds, and it
    // fails once the wall-clock deadline passes.
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("waited in vain")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** The next screen of [type] opened (the main screen behind may open the system's wallpaper screen first). */
fun AppWalk.next(type: Class<*>): Intent {
    // Skips opened screens of other types, and each nextStarted call waits up to 20 s; the loop
    // ends only by returning or when nextStarted throws.
    while (true) nextStarted().let { if (it.component?.className == type.name) return it }
}

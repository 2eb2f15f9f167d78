/*
 * Drives two effect pages under Robolectric with native graphics. The aging test writes a made-up
 * face picture into the test page's source folder and clicks the aging button. It then polls the
 * page's busy flag until the run ends and checks the names the run wrote into the aging subfolder.
 * The camera test clicks the info page's button and reads the launched activity from the
 * application shadow, without starting it.
 */
package com.syrovio.xeffect

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.EffectTestActivity
import com.prisanex.xeffect.ui.effect.EffectInfoActivity
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectPagesTest {
    /** The effect test page's aging run ages each picture of its gen folder to 50, 70 and 90. */
    @Test
    fun theTestPagesAgingRunAgesItsPictures() {
        val page = AppWalk.start(Intent(AppWalk.app, EffectTestActivity::class.java)) as EffectTestActivity
        // The folder is created first because the output stream below throws if its parent
        // directory is missing.
        File(page.srcFileDir).mkdirs()
        File(page.srcFileDir, "face.jpg").outputStream().use {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply {
                // The picture is a 120×160 skin-toned fill with a darker 40 px circle centred at
                // (60, 75). This gives the aging run a picture with content in its middle.
                Canvas(this).apply { drawColor(0xFFE0B090.toInt()); drawCircle(60f, 75f, 40f, Paint().apply { color = 0xFFC08060.toInt() }) }
            }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        page.findViewById<View>(R.id.button_aging).performClick()
        // The loop polls every 200 ms for at most 20 s and leaves as soon as busy clears.
        val end = System.currentTimeMillis() + 20000
        while (page.busy.get() && System.currentTimeMillis() < end) AppWalk.waitFor(200)
        // This is asserted on its own so that a run still going after 20 s fails here, not with a
        // confusing file-list mismatch.
        assertFalse(page.busy.get())
        // The names are sorted because File.list gives no order. If the aging folder was never
        // made, list returns null and the !! throws.
        assertEquals(listOf("50_face.jpg", "70_face.jpg", "90_face.jpg"), File(page.srcFileDir, "aging").list()!!.sorted())
    }

    /** The effect info page's camera button opens the camera. */
    @Test
    fun theInfoPagesCameraButtonOpensTheCamera() {
        val page = AppWalk.start(Intent(AppWalk.app, EffectInfoActivity::class.java))
        page.findViewById<View>(R.id.effect_info_btn_camera).performClick()
        assertEquals(SyrovioCameraActivity::class.java.name, shadowOf(AppWalk.app).nextStartedActivity.component!!.className)
    }
}

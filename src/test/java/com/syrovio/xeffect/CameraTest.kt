/*
 * Checks that a photo taken on the camera page reaches the effect's result page. DeviceCamera is a
 * Robolectric shadow of Camera and is installed through the class's Config. It supplies the camera
 * infos, the preview surface and a shutter that returns a drawn frame. The test opens the aging
 * album, taps its camera cell, gives the preview its surface and presses the shutter. It then
 * decodes the file named in the result intent and compares two of its pixels with the drawn wall
 * and face colours.
 */
package com.syrovio.xeffect

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.result.EffectResultActivity
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [DeviceCamera::class])
class CameraTest {
    /** The album's camera cell opens the camera; the shutter's picture is saved and handed on to the effect. */
    @Test
    fun aPhotoTakenOnTheCameraPageReachesTheEffect() {
        val server = LoopbackServer.start(0)
        try {
            // Camera infos and profiles must be registered before the camera page opens and asks
            // for a camera.
            DeviceCamera.install()
            AppWalk.addPhoto()
            // Granting the permission up front keeps the camera page from stopping at a permission
            // request.
            shadowOf(AppWalk.app).grantPermissions(Manifest.permission.CAMERA)
            val main = AppWalk.toMainScreen()
            val album = AppWalk.openEffect(main, main.getString(R.string.effect_aging))
            AppWalk.tapAlbumCell(album, 0)
            val camera = AppWalk.start(AppWalk.nextStarted())
            assertTrue(camera is SyrovioCameraActivity)
            AppWalk.waitFor(1000)
            // The preview gets its surface only after the page has had a second to set up its
            // camera view.
            DeviceCamera.showPreview(camera.findViewById(R.id.view_camera))
            AppWalk.waitFor(1000)
            AppWalk.shot(camera)
            camera.findViewById<View>(R.id.btn_take_photo).performClick()
            val next = AppWalk.nextStarted()
            assertEquals(EffectResultActivity::class.java.name, next.component!!.className)
            assertEquals(0, next.getIntExtra("key_action_type", -1))
            // key_img_url holds a URI string, and its path is the saved JPEG file.
            val picture = BitmapFactory.decodeFile(Uri.parse(next.getStringExtra("key_img_url")).path)
            // the frame the camera saw: the wall at its edge, the face in its middle
            assertColor(DeviceCamera.WALL, picture.getPixel(2, 2))
            assertColor(DeviceCamera.FACE, picture.getPixel(picture.width / 2, picture.height / 2))
            AppWalk.shot(AppWalk.start(next))
        } finally {
            server.stop()
        }
    }

    /**
     * The sum of the absolute red, green and blue differences must stay under 40, which allows for
     * JPEG loss; alpha is ignored. For example, e0b090 against dcb394 gives 4 + 3 + 4 = 11 and
     * passes.
     */
    private fun assertColor(expected: Int, actual: Int) = assertTrue(
        "%08x vs %08x".format(expected, actual),
        abs(Color.red(expected) - Color.red(actual)) + abs(Color.green(expected) - Color.green(actual)) +
            abs(Color.blue(expected) - Color.blue(actual)) < 40
    )
}

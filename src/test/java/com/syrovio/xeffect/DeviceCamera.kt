/*
 * A Robolectric shadow of android.hardware.Camera for host tests. install registers a back and a
 * front camera with a low-quality video profile. showPreview calls the camera view's TextureView
 * listener as a drawn screen would. takePicture answers the shutter and JPEG callbacks at once
 * with frame(), a 480 by 640 JPEG of a face-coloured disc on a wall. Tests then compare saved
 * pixels with WALL and FACE.
 */
package com.syrovio.xeffect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.SurfaceTexture
import android.hardware.Camera

import android.view.TextureView
import android.view.View
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import java.io.ByteArrayOutputStream

/**
 * Stand-in for the device's camera on the host, over Robolectric's camera: a back and a front
 * camera with their video profiles, a preview surface once the screen shows it, and a shutter that
 * hands the JPEG callback a frame of what is in front of the lens (a face-coloured disc on a wall).
 */
@Implements(Camera::class)
class DeviceCamera : ShadowCamera() {
    /**
     * Robolectric fills this with the Camera being shadowed, which is passed back to the JPEG
     * callback.
     */
    @RealObject
    private lateinit var camera: Camera

    /**
     * The raw and postview callbacks are never called. The shutter callback runs first, then the
     * JPEG callback, both before takePicture returns.
     */
    @Implementation
    protected fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?,
                              postview: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        jpeg?.onPictureTaken(frame(), camera)
    }

    companion object {
        /**
         * The wall and face colours are public so that tests can compare saved pixels with them.
         */
        const val WALL = 0xFF4A90C0.toInt()
        const val FACE = 0xFFE0B090.toInt()
        private const val QUALITY_LOWEST = 0 // CamcorderProfile.QUALITY_LOWEST

        fun install() {
            // Ids 0 and 1 with facing = id give one camera facing back (CAMERA_FACING_BACK is 0)
            // and one facing front (CAMERA_FACING_FRONT is 1).
            for (id in 0..1) {
                ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id })
                ShadowCamcorderProfile.addProfile(id, QUALITY_LOWEST,
                    ShadowCamcorderProfile.createProfile(30, QUALITY_LOWEST, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1))
            }
        }

        /** The display gives the camera view's preview its surface, as a device does once it is drawn. */
        fun showPreview(view: View) {
            // first throws if the view holds no TextureView, and !! fails if no listener has been
            // set yet.
            val preview = AppWalk.descendants(view).first { it is TextureView } as TextureView
            // The preview's own width and height are passed as the surface size, as they would be
            // once the view has been laid out.
            preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), preview.width, preview.height)
        }

        private fun frame(): ByteArray {
            // The disc has its centre at 240, 320 with radius 160, so it spans x 80 to 400. The
            // corners and edges stay wall-coloured and the centre is face-coloured.
            val frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
            Canvas(frame).apply {
                drawColor(WALL)
                drawCircle(240f, 320f, 160f, Paint().apply { color = FACE })
            }
            // JPEG quality 90 keeps both flat colours close enough for the tests' tolerance of 40.
            return ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
    }
}

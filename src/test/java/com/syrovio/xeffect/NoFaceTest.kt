/*
 * Runs the aging effect on a photo that has no face and expects the effect's no-face error as the
 * latest toast.
 */
package com.syrovio.xeffect

import com.prisanex.xeffect.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NoFaceTest {
    /** Older, on a photo without a face, tells the user so with the effect's no-face message. */
    @Test
    fun olderOnAPhotoWithoutAFaceGivesTheNoFaceMessage() {
        val server = LoopbackServer.start(0)
        try {
            // face = false adds an album photo in which no face is found, which leads into the
            // error path.
            AppWalk.addPhoto(face = false)
            val main = AppWalk.toMainScreen()
            AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_aging)))
            // Only the latest toast is compared, so any earlier toast in the walk does not matter.
            assertEquals(main.getString(R.string.effect_error_no_face_error), ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop()
        }
    }
}

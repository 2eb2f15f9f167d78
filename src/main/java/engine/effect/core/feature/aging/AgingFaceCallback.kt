/*
 * Links the face SDK's ready callback to the aging generator: after a successful start it detects
 * faces in the bitmap and ages the first one; otherwise it reports NoFaceException.
 */
package engine.effect.core.feature.aging

import android.graphics.Bitmap
import app.effect.check.NoFaceException
import com.prisanex.xeffect.effect.aging.AgingResultGenerator
import com.prisanex.xeffect.model.aging.AgeBean

/**
 * Waits for the face SDK to be ready, then ages the first face of [bitmap] as [options] asks; a picture
 * without a face, or an SDK that failed, reports its error through [bitmapCallback]'s callback.
 */
class AgingFaceCallback(
    private val generator: AgingResultGenerator,
    private val bitmap: Bitmap,
    private val bitmapCallback: AgingBitmapCallback,
    private val options: AgeBean
) : h.n.a.b {
    override fun a(code: Int) {
        // Any code other than 0 skips detection, so an SDK failure also ends in NoFaceException.
        val faces = if (code == 0) h.n.a.a(bitmap) else emptyArray()
        if (faces.isEmpty()) {
            bitmapCallback.onError(NoFaceException())
        } else {
            // Only faces[0] is used; its field a goes to applyEffects, and bitmapCallback receives
            // the result or error.
            generator.applyEffects(faces[0].a, bitmap, bitmapCallback, options)
        }
    }
}

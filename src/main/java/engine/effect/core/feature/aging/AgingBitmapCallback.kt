/*
 * Ends one aging run: each generator event becomes a callback call with either an EffectResult
 * holding the source and result paths, or an exception. onResult writes the aged bitmap to disk
 * first, and any failure along the way becomes the callback's exception.
 */
package engine.effect.core.feature.aging

import android.graphics.Bitmap
import app.effect.model.EffectResult
import com.prisanex.xeffect.effect.aging.AgingResultGenerator
import java.io.File
import java.io.IOException

/**
 * Receives the aged picture of [bitmap]: writes it to [resultPath] and hands the result on to
 * [callback]; [onStart] means the source picture could not be read, so nothing is made.
 */
class AgingBitmapCallback(
    private val generator: AgingResultGenerator,
    private val bitmap: Bitmap?,
    private val resultPath: String,
    private val callback: (EffectResult?, Exception?) -> Unit,
    private val srcImageUrl: String
) : AgingResultGenerator.ProcessCallback {

    override fun onStart() {
        // The generator's start event is reported as a failure to read the source, as an
        // IOException that names srcImageUrl.
        callback(null, IOException("cannot read $srcImageUrl"))
    }

    /** No result can be made: [e] tells why. */
    fun onError(e: Exception) = callback(null, e)

    override fun onResult(bitmap: Bitmap?) {
        try {
            val file = File(resultPath)
            // Missing folders are created before the stream opens; if that fails, opening the
            // stream throws and the catch reports it.
            file.parentFile?.mkdirs()
            // Writes a JPEG at quality 90. A null bitmap or a write error throws into the catch,
            // and use closes the stream either way.
            file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback(EffectResult(srcImageUrl, resultPath), null)
        } catch (e: Exception) {
            callback(null, e)
        }
    }
}

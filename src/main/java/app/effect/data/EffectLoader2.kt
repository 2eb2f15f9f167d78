/*
 * Renders one filter over a photo off the main thread. Glide loads the bitmap, a FilterRenderer
 * with the colour matrix from filterOf draws it into an OffscreenBuffer of the same size, and the
 * bitmap read back is saved as a JPEG under cacheDir/filter. start reports onStart at once; a
 * missing source or missing item data ends right there with onError.
 */
package app.effect.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import app.effect.LoadTask
import com.bumptech.glide.Glide
import com.prisanex.xeffect.model.DataBean
import engine.effect.core.gpu.filter.BitmapInputTask
import engine.effect.core.gpu.filter.ColorMatrixFilter
import engine.effect.core.gpu.filter.FilterRenderer
import engine.effect.core.gpu.filter.GpuFilter
import engine.effect.core.gpu.filter.OffscreenBuffer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.cool.money.net.result.LoadResult
import java.io.File
import java.io.FileOutputStream

/**
 * Applies the item's filter to the photo at [source]: the kind and values its data names, drawn
 * through the effect engine's filters. The picture is written to the cache and reported as a
 * LoadResult with its path. An item that names no kind leaves the photo's colours as they are.
 */
class EffectLoader2(
    private val context: Context,
    private val item: DataBean<EffectData>,
    private val params: Map<String, String>
) : LoadTask() {
    var source: String? = null
    private var job: Disposable? = null

    override fun start() {
        // Read once before the job starts, so later changes do not touch a running render.
        val photo = source
        val filter = item.data
        listener?.onStart()
        if (photo == null || filter == null) {
            listener?.onError(IllegalStateException("no photo or filter"))
            return
        }
        job = Single.fromCallable {
            // Blocks the io thread until Glide delivers the bitmap; a load failure throws here and
            // reaches onError.
            val bitmap = Glide.with(context).asBitmap().load(photo).submit().get()
            val renderer = FilterRenderer(filterOf(filter.kind, filter.values), null, false)
            renderer.runOnDraw(BitmapInputTask(renderer, bitmap, false))
            val buffer = OffscreenBuffer(bitmap.width, bitmap.height).apply { setRenderer(renderer) }
            val result = buffer.getBitmap()!!
            buffer.destroy()
            renderer.release()
            // The millisecond timestamp gives each render its own file, and mkdirs creates the
            // filter folder when it is missing.
            val file = File(context.cacheDir, "filter/filter_${System.currentTimeMillis()}.jpg")
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            LoadResult(file.path)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onResult(it) }, { listener?.onError(it) })
    }

    /** The filter of [kind] with [values] (its first value the strength; 1 when missing). */
    private fun filterOf(kind: String, values: List<Float>): GpuFilter {
        // Only the first value is used; any further values are ignored.
        val v = values.firstOrNull() ?: 1f
        val matrix = ColorMatrix()
        // For saturation, 1 keeps the photo as it is and 0 makes it grey. Grayscale always uses 0,
        // whatever the values.
        when (kind) {
            "saturation" -> matrix.setSaturation(v)
            "grayscale" -> matrix.setSaturation(0f)
            "hue" -> matrix.set(hue(v))
            "contrast" -> (128 * (1 - v)).let { o -> matrix.set(floatArrayOf(v, 0f, 0f, 0f, o, 0f, v, 0f, 0f, o, 0f, 0f, v, 0f, o, 0f, 0f, 0f, 1f, 0f)) }
            "brightness" -> (255 * v).let { o -> matrix.set(floatArrayOf(1f, 0f, 0f, 0f, o, 0f, 1f, 0f, 0f, o, 0f, 0f, 1f, 0f, o, 0f, 0f, 0f, 1f, 0f)) }
            // the classic sepia tone, mixed with the photo's own colours by v
            "sepia" -> matrix.set(floatArrayOf(
                1 - v + 0.393f * v, 0.769f * v, 0.189f * v, 0f, 0f,
                0.349f * v, 1 - v + 0.686f * v, 0.168f * v, 0f, 0f,
                0.272f * v, 0.534f * v, 1 - v + 0.131f * v, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            ))
            else -> return GpuFilter()
        }
        return ColorMatrixFilter(matrix.array)
    }

    /** Rotation of the hue by [degrees] (the luminance-preserving rotation of the colour cube). */
    private fun hue(degrees: Float): FloatArray {
        // Degrees are turned into radians for cos and sin. At 0 degrees, c = 1 and s = 0, and the
        // matrix reduces to the identity.
        val r = Math.toRadians(degrees.toDouble())
        val c = Math.cos(r).toFloat()
        val s = Math.sin(r).toFloat()
        val lr = 0.213f
        val lg = 0.715f
        val lb = 0.072f
        return floatArrayOf(
            lr + c * (1 - lr) + s * -lr, lg + c * -lg + s * -lg, lb + c * -lb + s * (1 - lb), 0f, 0f,
            lr + c * -lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * -lb + s * -0.283f, 0f, 0f,
            lr + c * -lr + s * -(1 - lr), lg + c * -lg + s * lg, lb + c * (1 - lb) + s * lb, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )
    }

    override fun dispose() {
        job?.dispose()
        // Also clearing the listener means a start after dispose runs but reports to no one until
        // a listener is set again.
        listener = null
    }
}

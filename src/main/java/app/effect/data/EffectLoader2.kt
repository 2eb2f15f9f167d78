package app.effect.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import app.effect.LoadTask
import com.bumptech.glide.Glide
import com.prisanex.xeffect.model.DataBean
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.cool.money.net.result.LoadResult
import java.io.File
import java.io.FileOutputStream

/**
 * Applies the item's filter to the photo at [source]: the filter key and thumbnail pick the colour transform
 * (a hue turn of at most 32 degrees, saturation and contrast worked out from the key, so one key
 * always gives the same look). The picture is written to the cache and reported as a LoadResult with its path.
 */
class EffectLoader2(
    private val context: Context,
    private val item: DataBean<EffectData>,
    private val params: Map<String, String>
) : LoadTask() {
    var source: String? = null
    private var job: Disposable? = null

    override fun start() {
        val photo = source
        val filter = item.data
        listener?.onStart()
        if (photo == null || filter == null) {
            listener?.onError(IllegalStateException("no photo or filter"))
            return
        }
        job = Single.fromCallable {
            val bitmap = Glide.with(context).asBitmap().load(photo).submit().get()
            val key = (params["filter"] ?: "") + filter.filterId + filter.image
            val seed = key.hashCode()
            val matrix = ColorMatrix().apply { setSaturation(0.4f + (seed ushr 3 and 15) / 10f) }
            matrix.postConcat(hue((((seed ushr 7) and 63) - 32).toFloat()))
            val contrast = 0.9f + ((seed ushr 17) and 7) / 20f
            val offset = 128 * (1 - contrast)
            matrix.postConcat(ColorMatrix(floatArrayOf(contrast, 0f, 0f, 0f, offset, 0f, contrast, 0f, 0f, offset, 0f, 0f, contrast, 0f, offset, 0f, 0f, 0f, 1f, 0f)))
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
            val file = File(context.cacheDir, "filter/filter_${System.currentTimeMillis()}.jpg")
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            LoadResult(file.path)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onResult(it) }, { listener?.onError(it) })
    }

    /** Rotation of the hue by [degrees] (the luminance-preserving rotation of the colour cube). */
    private fun hue(degrees: Float): ColorMatrix {
        val r = Math.toRadians(degrees.toDouble())
        val c = Math.cos(r).toFloat()
        val s = Math.sin(r).toFloat()
        val lr = 0.213f
        val lg = 0.715f
        val lb = 0.072f
        return ColorMatrix(floatArrayOf(
            lr + c * (1 - lr) + s * -lr, lg + c * -lg + s * -lg, lb + c * -lb + s * (1 - lb), 0f, 0f,
            lr + c * -lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * -lb + s * -0.283f, 0f, 0f,
            lr + c * -lr + s * -(1 - lr), lg + c * -lg + s * lg, lb + c * (1 - lb) + s * lb, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        ))
    }

    override fun dispose() {
        job?.dispose()
        listener = null
    }
}

package app.effects.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.model.EffectTool
import com.prisanex.xeffect.model.aging.AgeBean
import com.syrovio.xeffect.faceapi.entity.EffectReportDTO
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream

/**
 * Ages the face picture at [srcImageUrl] as [ageBean] asks: the skin is faded and warmed and the
 * wrinkle texture laid on with the bean's intensity. The result is written once per source and age
 * under filesDir/aging and reused after that.
 */
class AgeEffectTool(val context: Context) : EffectTool<EffectReportDTO>() {
    var srcImageUrl: String? = null
    var ageBean: AgeBean? = null
    private var task: Disposable? = null

    fun startEffect() = start()

    override fun start() {
        dispose()
        val src = srcImageUrl
        val bean = ageBean
        if (src.isNullOrEmpty() || bean == null) {
            listener?.onError(IllegalStateException("srcImageUrl and ageBean must be set first"))
            return
        }
        listener?.onStart()
        task = Single.fromCallable { EffectReportDTO(render(src, bean)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onResult(it) }, { listener?.onError(it) })
    }

    override fun dispose() {
        task?.dispose()
        task = null
    }

    private fun render(src: String, bean: AgeBean): String {
        val out = File(File(context.filesDir, "aging").apply { mkdirs() }, "result${bean.age}_${src.hashCode()}.jpg")
        if (out.exists()) return out.path
        val input = if (File(src).exists()) FileInputStream(src) else context.contentResolver.openInputStream(Uri.parse(src))
        val bitmap = input?.use { BitmapFactory.decodeStream(it) } ?: throw IllegalArgumentException("cannot read $src")
        val texture = BitmapFactory.decodeResource(context.resources, bean.textureRes)
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // a target age under 30 makes the face younger instead: the skin smoothed and lightened
        if (bean.age < 30) rejuvenate(pixels, w, h, ((30 - bean.age) / 20f).coerceIn(0f, 1f))
        for (y in 0 until h) {
            for (x in 0 until w) {
                val i = y * w + x
                val c = pixels[i]
                val gray = (Color.red(c) * 0.3f + Color.green(c) * 0.59f + Color.blue(c) * 0.11f)
                // fade towards a warm gray by lipstickStrength, then multiply the wrinkle texture
                val fade = bean.lipstickStrength
                var r = Color.red(c) * (1 - fade) + (gray + 20) * fade
                var g = Color.green(c) * (1 - fade) + (gray + 8) * fade
                var b = Color.blue(c) * (1 - fade) + (gray - 10) * fade
                if (texture != null) {
                    val t = texture.getPixel(x * texture.width / w, y * texture.height / h)
                    val k = 1 - bean.intensity * (1 - Color.red(t) / 255f) * 0.5f
                    r *= k; g *= k; b *= k
                }
                pixels[i] = Color.argb(Color.alpha(c), r.toInt().coerceIn(0, 255), g.toInt().coerceIn(0, 255), b.toInt().coerceIn(0, 255))
            }
        }
        val result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        out.outputStream().use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out.path
    }

    /** Blends each pixel with its box-blurred neighbourhood and lifts it, both by [strength]. */
    private fun rejuvenate(pixels: IntArray, w: Int, h: Int, strength: Float) {
        val radius = maxOf(1, minOf(w, h) / 80)
        // box blur, one row pass then one column pass; blurred[channel][pixel]
        val blurred = Array(3) { ch -> FloatArray(w * h) { ((pixels[it] shr (16 - 8 * ch)) and 0xFF).toFloat() } }
        for (ch in 0 until 3) {
            val plane = blurred[ch]
            for ((len, count, step, lineStep) in listOf(intArrayOf(w, h, 1, w), intArrayOf(h, w, w, 1))) {
                val line = FloatArray(len)
                for (l in 0 until count) {
                    for (i in 0 until len) line[i] = plane[l * lineStep + i * step]
                    for (i in 0 until len) {
                        val from = maxOf(0, i - radius)
                        val to = minOf(len - 1, i + radius)
                        var sum = 0f
                        for (j in from..to) sum += line[j]
                        plane[l * lineStep + i * step] = sum / (to - from + 1)
                    }
                }
            }
        }
        val k = strength * 0.7f
        for (i in pixels.indices) {
            val c = pixels[i]
            fun mix(own: Int, ch: Int) = (own * (1 - k) + blurred[ch][i] * k + 18 * strength).toInt().coerceIn(0, 255)
            pixels[i] = Color.argb(Color.alpha(c), mix(Color.red(c), 0), mix(Color.green(c), 1), mix(Color.blue(c), 2))
        }
    }
}

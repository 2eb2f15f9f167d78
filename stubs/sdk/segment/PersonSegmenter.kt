// Stand-in for the person-segmentation SDK: it takes the colour along the photo's border as the
// background and keeps, as the person, every pixel that differs from it by more than a threshold;
// the rest comes back transparent.
package sdk.segment

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

object PersonSegmenter {
    /** Sum of the channel differences above which a pixel counts as foreground. */
    private const val THRESHOLD = 90

    fun segment(source: Bitmap): Bitmap {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        var r = 0L
        var g = 0L
        var b = 0L
        var n = 0
        for (x in 0 until w) for (y in intArrayOf(0, h - 1)) {
            val p = pixels[y * w + x]
            r += Color.red(p); g += Color.green(p); b += Color.blue(p); n++
        }
        for (y in 0 until h) for (x in intArrayOf(0, w - 1)) {
            val p = pixels[y * w + x]
            r += Color.red(p); g += Color.green(p); b += Color.blue(p); n++
        }
        val br = (r / n).toInt()
        val bg = (g / n).toInt()
        val bb = (b / n).toInt()
        for (i in pixels.indices) {
            val p = pixels[i]
            val diff = abs(Color.red(p) - br) + abs(Color.green(p) - bg) + abs(Color.blue(p) - bb)
            if (diff <= THRESHOLD) pixels[i] = Color.TRANSPARENT
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }
}

// Stand-in for the hair-segmentation SDK: it takes as hair the dark, low-saturation pixels of the
// photo's upper two thirds (where hair sits in a portrait) and answers them as a mask, one value
// per pixel from 0 (no hair) to 255 (hair), softened at the edge of the darkness range.
package sdk.hair

import android.graphics.Bitmap
import android.graphics.Color

object HairSegmenter {
    /** Luma below which a pixel is fully hair; between this and SOFT it fades out. */
    private const val DARK = 70
    private const val SOFT = 110

    fun segment(photo: Bitmap): IntArray {
        val w = photo.width
        val h = photo.height
        val pixels = IntArray(w * h)
        photo.getPixels(pixels, 0, w, 0, 0, w, h)
        val mask = IntArray(w * h)
        val limit = h * 2 / 3
        for (y in 0 until limit) {
            for (x in 0 until w) {
                val p = pixels[y * w + x]
                val r = Color.red(p)
                val g = Color.green(p)
                val b = Color.blue(p)
                val luma = (299 * r + 587 * g + 114 * b) / 1000
                val saturation = maxOf(r, g, b) - minOf(r, g, b)
                if (saturation > 90) continue
                mask[y * w + x] = when {
                    luma <= DARK -> 255
                    luma < SOFT -> 255 * (SOFT - luma) / (SOFT - DARK)
                    else -> 0
                }
            }
        }
        return mask
    }
}

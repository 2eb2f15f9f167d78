/*
 * Blurs a bitmap for Glide in three steps: it downscales, runs a separable sliding-window box blur
 * in place on the ARGB pixel array (rows, then columns), and scales back to the source size.
 * Equality, hash and disk cache key depend only on radius, so Glide shares cached results per
 * radius.
 */
package app.common.ui.image.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image with a box blur of [radius] pixels (horizontal pass,
 * then vertical). Large radii run on a scaled-down copy, so the cost stays that of one pass per
 * pixel; the result keeps the source size.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Sampling is radius/10, so radius 25 gives sampling 2 and a 400x300 image is blurred at
        // 200x150 with r = 12; any radius below 20 keeps sampling 1.
        val sampling = maxOf(1, radius / 10)
        val w = maxOf(1, toTransform.width / sampling)
        val h = maxOf(1, toTransform.height / sampling)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val r = maxOf(1, radius / sampling)
        boxBlur(pixels, w, h, r, horizontal = true)
        boxBlur(pixels, w, h, r, horizontal = false)
        val blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        blurred.setPixels(pixels, 0, w, 0, 0, w, h)
        // createScaledBitmap may hand back the source itself when the size is unchanged, and the
        // source belongs to Glide, so only a separate copy is recycled.
        if (small !== toTransform) small.recycle()
        return Bitmap.createScaledBitmap(blurred, toTransform.width, toTransform.height, true)
    }

    /** Each pixel becomes the mean of the 2r+1 pixels around it on its row (or column). */
    private fun boxBlur(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val line = IntArray(len)
        for (l in 0 until lines) {
            for (i in 0 until len) line[i] = px[if (horizontal) l * w + i else i * w + l]
            // The window sum starts centred on index 0 with indices clamped to the line, so
            // neighbours outside the line repeat the border pixel.
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val c = line[i.coerceIn(0, len - 1)]
                a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
            }
            val n = 2 * r + 1
            for (i in 0 until len) {
                px[if (horizontal) l * w + i else i * w + l] =
                    ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
                // Slides the window one step by dropping the pixel at i-r and adding the one at
                // i+r+1, so each line costs O(len) whatever r is.
                val out = line[(i - r).coerceIn(0, len - 1)]
                val inc = line[(i + r + 1).coerceIn(0, len - 1)]
                a += (inc ushr 24) - (out ushr 24)
                red += ((inc shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inc shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inc and 0xFF) - (out and 0xFF)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius".toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius

    override fun hashCode() = ID.hashCode() + radius * 1000

    companion object {
        private const val ID = "app.common.ui.image.transform.BlurTransformation"
    }
}

// Stands for the face SDK's detector (not served by any registry): it finds the face as the largest
// skin-coloured area of the picture, computed from the picture's own pixels.
package com.face.sdk

import android.graphics.Bitmap
import android.graphics.Color

object FaceDetector {

    /** Skin pixels must cover at least this part of the picture for a face to be reported. */
    private const val MIN_SKIN_SHARE = 0.02f

    /**
     * The faces in [bitmap]: the box around the pixels of skin tone (the usual YCbCr skin range),
     * trimmed of stray pixels by keeping the rows and columns where skin is frequent. Empty when too
     * little of the picture is skin.
     */
    fun detect(bitmap: Bitmap): Array<FaceInfo> {
        val w = bitmap.width
        val h = bitmap.height
        if (w == 0 || h == 0) return emptyArray()
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val rows = IntArray(h)
        val cols = IntArray(w)
        var total = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                if (isSkin(pixels[y * w + x])) {
                    rows[y]++
                    cols[x]++
                    total++
                }
            }
        }
        if (total < w * h * MIN_SKIN_SHARE) return emptyArray()
        val rowLimit = rows.maxOrNull()!! / 4
        val colLimit = cols.maxOrNull()!! / 4
        val top = rows.indexOfFirst { it > rowLimit }
        val bottom = rows.indexOfLast { it > rowLimit }
        val left = cols.indexOfFirst { it > colLimit }
        val right = cols.indexOfLast { it > colLimit }
        if (right <= left || bottom <= top) return emptyArray()
        val width = (right - left + 1).toFloat()
        // A face is about 1.3 times as high as wide; a skin area running further down is the neck.
        val height = minOf((bottom - top + 1).toFloat(), width * 1.3f)
        // The temples lie about a third of the way down the face, at its sides.
        return arrayOf(FaceInfo(floatArrayOf(width, height, left.toFloat(), top + height / 3)))
    }

    private fun isSkin(color: Int): Boolean {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b
        val cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b
        return cb in 77.0..127.0 && cr in 133.0..173.0
    }
}

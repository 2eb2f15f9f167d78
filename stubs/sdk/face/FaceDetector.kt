// Stand-in for the face-detection SDK of the baby-face screen: it finds the skin-toned part of the
// photo (YCbCr skin range, sampled on a grid) and answers its bounding box as the one face, or no
// face when too little of the photo is skin-toned.
package sdk.face

import android.graphics.Bitmap
import android.graphics.Rect

object FaceDetector {
    /** Smallest share of sampled pixels that must be skin-toned to count as a face. */
    private const val MIN_SKIN_SHARE = 0.03

    fun detect(bitmap: Bitmap): List<Rect> {
        val w = bitmap.width
        val h = bitmap.height
        if (w == 0 || h == 0) return emptyList()
        val step = maxOf(1, minOf(w, h) / 100)
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        var samples = 0
        var skin = 0
        val row = IntArray(w)
        for (y in 0 until h step step) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1)
            for (x in 0 until w step step) {
                samples++
                if (isSkin(row[x])) {
                    skin++
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (skin == 0 || skin < samples * MIN_SKIN_SHARE) return emptyList()
        return listOf(Rect(left, top, minOf(w, right + step), minOf(h, bottom + step)))
    }

    private fun isSkin(color: Int): Boolean {
        val r = (color shr 16) and 0xff
        val g = (color shr 8) and 0xff
        val b = color and 0xff
        val cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b
        val cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b
        return cb in 77.0..127.0 && cr in 133.0..173.0
    }
}

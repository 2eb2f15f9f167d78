/*
 * Decodes the picture and takes the first item that h.n.a.a returns for it, then hands that item's
 * a to rejuvenate as the box, with a strength derived from the age. The edited pixel array becomes
 * a new ARGB_8888 bitmap.
 */
package com.app.main.face.age

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.effect.check.NoFaceException
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * The face-age model of the effect [name]: makes the face of a picture look [generate]'s age. A
 * younger age smooths and lightens the face's skin, the more the younger; a picture without a face
 * gives NoFaceException.
 */
class ChangeAgeModel(val name: String) {

    fun generate(context: Context, age: Int, srcImageUrl: String): Bitmap? {
        val uri = Uri.parse(srcImageUrl)
        // With no scheme or the file scheme the path is opened directly; other URIs go through the
        // content resolver. An unreadable source gives IOException.
        val input = if (uri.scheme == null || uri.scheme == "file") FileInputStream(File(uri.path!!))
        else context.contentResolver.openInputStream(uri) ?: throw IOException("cannot read $srcImageUrl")
        val bitmap = input.use { BitmapFactory.decodeStream(it) } ?: throw IOException("cannot read $srcImageUrl")
        val face = h.n.a.a(bitmap).firstOrNull() ?: throw NoFaceException()
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // (30 - age) / 20, clamped to 0..1: age 10 or under gives 1, 20 gives 0.5, and 30 or over
        // gives 0, which leaves the pixels unchanged.
        rejuvenate(pixels, w, h, face.a, ((30 - age) / 20f).coerceIn(0f, 1f))
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Blends each pixel of the face [box] with its box-blurred neighbourhood and lifts it, both by [strength]. */
    private fun rejuvenate(pixels: IntArray, w: Int, h: Int, box: FloatArray, strength: Float) {
        // An 800 × 600 image gives 600 / 80 = 7, a 15-pixel window; the radius never drops below
        // 1.
        val radius = maxOf(1, minOf(w, h) / 80)
        // box blur, one row pass then one column pass; blurred[channel][pixel]
        val blurred = Array(3) { ch -> FloatArray(w * h) { ((pixels[it] shr (16 - 8 * ch)) and 0xFF).toFloat() } }
        for (ch in 0 until 3) {
            val plane = blurred[ch]
            // Rows come first, then columns; each line is copied out so the sums read this pass's
            // input. Windows at the edges are cut short and divided by their true size.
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
        // box is read as left, top, right, bottom, with the ends exclusive and clamped to the
        // image; pixels outside it, and alpha everywhere, are kept.
        for (y in box[1].toInt().coerceIn(0, h) until box[3].toInt().coerceIn(0, h)) {
            for (x in box[0].toInt().coerceIn(0, w) until box[2].toInt().coerceIn(0, w)) {
                val i = y * w + x
                val c = pixels[i]
                // At strength 1, k = 0.7: a channel of 100 with a blurred 120 gives 30 + 84 + 18 =
                // 132, clamped to 0..255.
                fun mix(own: Int, ch: Int) = (own * (1 - k) + blurred[ch][i] * k + 18 * strength).toInt().coerceIn(0, 255)
                pixels[i] = Color.argb(Color.alpha(c), mix(Color.red(c), 0), mix(Color.green(c), 1), mix(Color.blue(c), 2))
            }
        }
    }
}

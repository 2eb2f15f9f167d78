// Stands for the aging filters of the GPU image-filter engine (see GpuFilter). Each works on the face
// that [face] locates ([left, top, right, bottom] in the picture's pixels), on the CPU.
package engine.effect.core.gpu.filter

import android.graphics.Bitmap
import android.graphics.Color

private inline fun forFace(face: FloatArray, width: Int, height: Int, block: (x: Int, y: Int, i: Int) -> Unit) {
    val left = face[0].toInt().coerceIn(0, width)
    val top = face[1].toInt().coerceIn(0, height)
    val right = face[2].toInt().coerceIn(left, width)
    val bottom = face[3].toInt().coerceIn(top, height)
    for (y in top until bottom) for (x in left until right) block(x, y, y * width + x)
}

/** Lays the wrinkle texture over the face: its dark parts darken the skin by [strength]. */
class ShadowTextureFilter(private val face: FloatArray) : GpuFilter() {
    class Texture {
        var strength = 1f
        var bitmap: Bitmap? = null
    }

    var strength = 1f
    val textureFilter: Texture? = Texture()

    fun setTextureBitmap(bitmap: Bitmap?) {
        textureFilter?.bitmap = bitmap
    }

    override fun draw(pixels: IntArray, width: Int, height: Int) {
        val texture = textureFilter?.bitmap ?: return
        val w = (face[2] - face[0]).coerceAtLeast(1f)
        val h = (face[3] - face[1]).coerceAtLeast(1f)
        forFace(face, width, height) { x, y, i ->
            val t = texture.getPixel(((x - face[0]) / w * (texture.width - 1)).toInt(), ((y - face[1]) / h * (texture.height - 1)).toInt())
            val k = 1 - strength * (textureFilter.strength) * (1 - Color.red(t) / 255f) * 0.5f
            val c = pixels[i]
            pixels[i] = Color.argb(Color.alpha(c), (Color.red(c) * k).toInt(), (Color.green(c) * k).toInt(), (Color.blue(c) * k).toInt())
        }
    }
}

/** Fades the face's skin towards a warm grey, the more the older [age] is. */
class LipstickAgeFilter(private val face: FloatArray, private val age: Int, a: Int, b: Int) : GpuFilter() {
    override fun draw(pixels: IntArray, width: Int, height: Int) {
        val fade = ((age - 30) / 100f).coerceIn(0f, 0.6f)
        forFace(face, width, height) { _, _, i ->
            val c = pixels[i]
            val gray = Color.red(c) * 0.3f + Color.green(c) * 0.59f + Color.blue(c) * 0.11f
            pixels[i] = Color.argb(
                Color.alpha(c),
                (Color.red(c) * (1 - fade) + (gray + 20) * fade).toInt().coerceIn(0, 255),
                (Color.green(c) * (1 - fade) + (gray + 8) * fade).toInt().coerceIn(0, 255),
                (Color.blue(c) * (1 - fade) + (gray - 10) * fade).toInt().coerceIn(0, 255)
            )
        }
    }
}

/** Pales the lips (the lower fifth of the face) with [age]. */
class LipstickFilter(private val face: FloatArray, private val age: Int) : GpuFilter() {
    override fun draw(pixels: IntArray, width: Int, height: Int) {
        val pale = ((age - 30) / 120f).coerceIn(0f, 0.5f)
        val lips = floatArrayOf(face[0], face[3] - (face[3] - face[1]) / 5, face[2], face[3])
        forFace(lips, width, height) { _, _, i ->
            val c = pixels[i]
            val r = Color.red(c) + ((Color.green(c) + Color.blue(c)) / 2 - Color.red(c)) * pale
            pixels[i] = Color.argb(Color.alpha(c), r.toInt().coerceIn(0, 255), Color.green(c), Color.blue(c))
        }
    }
}

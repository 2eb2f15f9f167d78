// Stands for the GPU image-filter engine's colour-matrix filter (see GpuFilter): each pixel's colour
// through a 4x5 colour matrix ([matrix], Android's ColorMatrix layout), on the CPU.
package engine.effect.core.gpu.filter

import android.graphics.Color

class ColorMatrixFilter(private val matrix: FloatArray) : GpuFilter() {
    override fun draw(pixels: IntArray, width: Int, height: Int) {
        val m = matrix
        for (i in pixels.indices) {
            val c = pixels[i]
            val r = Color.red(c).toFloat()
            val g = Color.green(c).toFloat()
            val b = Color.blue(c).toFloat()
            val a = Color.alpha(c).toFloat()
            fun row(k: Int) = (m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4]).toInt().coerceIn(0, 255)
            pixels[i] = Color.argb(row(15), row(0), row(5), row(10))
        }
    }
}

// Stands for the GPU image-filter engine (a GPUImage-based renderer, not served) that the effects draw
// with: filters, their groups, the renderer and its offscreen buffer. This stand-in renders on the CPU:
// each filter changes the picture's pixels in draw().
package engine.effect.core.gpu.filter

import android.graphics.Bitmap

/** A filter: the plain one leaves the picture as it is. */
open class GpuFilter {
    /** Changes [pixels] (ARGB, [width] x [height], a row after the other) in place. */
    open fun draw(pixels: IntArray, width: Int, height: Int) {}

    open fun destroy() {}
}

/** Draws its [filter] over the picture an input task hands it. */
class FilterRenderer(val filter: GpuFilter?, surface: Any?, flipped: Boolean) {
    var bitmap: Bitmap? = null

    /**
     * Runs the task at once, on the calling thread; a GPUImage renderer instead queues it and runs
     * it at its next drawn frame.
     */
    fun runOnDraw(task: Runnable) = task.run()

    fun release() {
        bitmap = null
    }
}

/** Hands [bitmap] to [renderer] as its input picture. */
class BitmapInputTask(private val renderer: FilterRenderer, private val bitmap: Bitmap, recycle: Boolean) : Runnable {
    override fun run() {
        renderer.bitmap = bitmap
    }
}

/** A [width] x [height] picture the renderer draws into. */
class OffscreenBuffer(private val width: Int, private val height: Int) {
    private var renderer: FilterRenderer? = null

    fun setRenderer(renderer: FilterRenderer) {
        this.renderer = renderer
    }

    /** The renderer's input drawn through its filter, null without input. */
    fun getBitmap(): Bitmap? {
        val input = renderer?.bitmap ?: return null
        val source = if (input.width == width && input.height == height) input else Bitmap.createScaledBitmap(input, width, height, true)
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        renderer?.filter?.draw(pixels, width, height)
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    fun destroy() {
        renderer = null
    }
}

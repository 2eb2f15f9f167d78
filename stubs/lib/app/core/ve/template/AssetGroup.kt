// Stand-in for the video-editing SDK: a group (scene) of a template. It draws its photos side by
// side, each cropped to its share of the template's size; an empty slot shows as grey with its number.
package lib.app.core.ve.template

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

class AssetGroup(private val size: GroupSize) {

    @JvmField
    val items = ArrayList<TemplateData.TemplateItem>()
    /** The view that shows this group. */
    @JvmField
    var hostView: View? = null

    fun getSize(): GroupSize = size

    fun draw(canvas: Canvas) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val width = size.width / items.size.coerceAtLeast(1)
        items.forEachIndexed { i, item ->
            val slot = Rect(i * width, 0, (i + 1) * width, size.height)
            val bitmap = (item.asset as? MediaAsset)?.bitmap
            if (bitmap == null) {
                paint.color = Color.DKGRAY
                canvas.drawRect(slot, paint)
                paint.color = Color.WHITE
                paint.textSize = size.height / 10f
                canvas.drawText(item.asset.index.toString(), slot.exactCenterX(), slot.exactCenterY(), paint)
            } else {
                // the photo's centre, at the slot's aspect
                val scale = minOf(bitmap.width / slot.width().toFloat(), bitmap.height / slot.height().toFloat())
                val w = (slot.width() * scale).toInt()
                val h = (slot.height() * scale).toInt()
                val src = Rect((bitmap.width - w) / 2, (bitmap.height - h) / 2, (bitmap.width + w) / 2, (bitmap.height + h) / 2)
                canvas.drawBitmap(bitmap, src, slot, paint)
            }
        }
    }
}

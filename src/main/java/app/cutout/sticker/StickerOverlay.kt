/*
 * Holds the drawing and touch state of one sticker: nullable rectangles for source, destination,
 * touch area and clipping, plus scale, rotation, a selection flag, a transform matrix and a cached
 * bitmap. It also holds the paints and the delete and rotate icons used to draw it. Only the
 * paints and icons are prepared at construction; every other field starts null, zero or false
 * until callers set it.
 */
package app.cutout.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import com.prisanex.xeffect.R

//贴纸
class StickerOverlay(context: Context) {
    var srcRect: RectF? = null
    var dstRect: RectF? = null
    var touchArea: RectF? = null
    var clipRect: Rect? = null
    var scale = 0f
    var selected = false

    var rotation = 0f
    var rotateBounds: RectF? = null
    var borderBounds: RectF? = null
    var contentBounds: RectF? = null
    var transform: Matrix? = null

    var cachedBitmap: Bitmap? = null
    var redPaint = Paint()
    val borderPaint = Paint() //白色边框
    var greenPaint = Paint()
    var deleteIcon //删除图标
            : Bitmap
    var rotateIcon //旋转图标
            : Bitmap

    /**
     * Requires touchArea to be set first, because each !! throws NullPointerException when it is
     * null.
     */
    fun expandTouchArea() {
        touchArea!!.left -= 0f
        touchArea!!.right += 0f
        touchArea!!.top -= 0f
        touchArea!!.bottom += 0f
    }

    init {
        borderPaint.color = Color.WHITE
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = 4f
        redPaint.color = Color.RED
        // Alpha 120 out of 255 makes the red and green fills partly see-through.
        redPaint.alpha = 120
        greenPaint.color = Color.GREEN
        greenPaint.alpha = 120
        // Both icons are decoded from the given context's resources each time an overlay is
        // constructed.
        deleteIcon = BitmapFactory.decodeResource(context.resources, R.drawable.cutout_sticker_delete)
        rotateIcon = BitmapFactory.decodeResource(context.resources, R.drawable.cutout_sticker_rotate)
    }
}

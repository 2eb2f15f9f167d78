/*
 * Renders the whole result view into an ARGB bitmap, then crops it to where the picture's drawable
 * really appears. The drawable's bounds are mapped through the ImageView's imageMatrix and offset
 * by its position and padding.
 */
package app.hairstyle.result

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.widget.ImageView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.result.EffectResultView

/**
 * What the result view shows (the picture with the hair style sticker over it), cut to the
 * picture's bounds; null before the view is laid out.
 */
fun EffectResultView.getResultBitmap(): Bitmap? {
    if (width == 0 || height == 0) return null
    val full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(full))
    val image = findViewById<ImageView>(R.id.effect_result_iv_img)
    val drawable = image?.drawable ?: return full
    val bounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
    image.imageMatrix.mapRect(bounds)
    bounds.offset(image.left.toFloat() + image.paddingLeft, image.top.toFloat() + image.paddingTop)
    // An empty intersection, or one thinner than a pixel, returns the uncropped capture.
    if (!bounds.intersect(0f, 0f, width.toFloat(), height.toFloat()) || bounds.width() < 1 || bounds.height() < 1) return full
    // Truncating left and top can push a size past the edge, so each size is capped at what
    // remains of the capture.
    return Bitmap.createBitmap(
        full, bounds.left.toInt(), bounds.top.toInt(),
        bounds.width().toInt().coerceAtMost(width - bounds.left.toInt()),
        bounds.height().toInt().coerceAtMost(height - bounds.top.toInt())
    )
}

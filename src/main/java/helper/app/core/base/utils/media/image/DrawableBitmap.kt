/*
 * Turns any drawable into a bitmap, reusing a BitmapDrawable's own bitmap and otherwise drawing
 * onto a new one.
 */
package helper.app.core.base.utils.media.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * The drawable as a bitmap: its own bitmap when it has one, else drawn at its intrinsic size.
 * Null for no drawable or one without a size.
 */
fun Drawable?.drawableToBitmap(): Bitmap? {
    if (this == null) {
        return null
    }
    if (this is BitmapDrawable && bitmap != null) {
        // The drawable's own bitmap is returned as is, so the caller shares it.
        return bitmap
    }
    // A ColorDrawable reports -1 for both sizes, so it returns null here.
    if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
        return null
    }
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // These bounds stay set on the drawable after this call.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

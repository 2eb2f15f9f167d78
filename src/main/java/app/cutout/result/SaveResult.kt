/*
 * Carries the bitmap produced by a load task; src is not kept.
 */
package app.cutout.result

import android.graphics.Bitmap

class SaveResult(
    src: String,
    resultBitmap: Bitmap
) {
    val bitmap: Bitmap = resultBitmap
}

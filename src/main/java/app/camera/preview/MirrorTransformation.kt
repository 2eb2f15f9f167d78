/*
 * Flips a bitmap for Glide by drawing it through a scaling matrix into a new bitmap of the same
 * size: horizontally when direction is 0, vertically for any other value. Equality, hash and disk
 * cache key all reduce direction to these two cases, so every nonzero direction shares one cached
 * variant.
 */
package app.camera.preview

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class MirrorTransformation(private val direction: Int) : BitmapTransformation() {


    private val Id: String = MirrorTransformation::class.java.name
    private val IdBytes = Id.toByteArray(Key.CHARSET)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {


        val matrix = Matrix()
        if (direction == 0) {
            matrix.postScale(-1f, 1f)
        } else {
            matrix.postScale(1f, -1f)
        }
        // outWidth and outHeight are not used, so the result always keeps the source bitmap's
        // dimensions.
        return Bitmap.createBitmap(
            toTransform,
            0,
            0,
            toTransform.width,
            toTransform.height,
            matrix,
            false
        );

    }

    override fun equals(other: Any?): Boolean {
        return other is MirrorTransformation && (other.direction == 0) == (direction == 0)
    }

    override fun hashCode(): Int = Id.hashCode() * 31 + (if (direction == 0) 0 else 1)
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(IdBytes)
        messageDigest.update((if (direction == 0) 0 else 1).toByte())
    }
}

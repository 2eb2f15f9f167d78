package d.f.a

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable

/** Glide's request manager: b() loads as bitmap, d() as gif, a(resId) loads a resource, a(bytes) encoded bytes. */
class j_2(private val manager: RequestManager) {
    fun b(): i_2<Bitmap> = i_2(manager.asBitmap())

    fun d(): i_2<GifDrawable> = i_2(manager.asGif())

    fun a(resId: Int): i_2<Drawable> = i_2(manager.asDrawable()).a(resId)

    /** Loads the image at [url]. */
    fun a(url: String?): i_2<Drawable> = i_2(manager.asDrawable()).also {
        it.G = url
        it.K = true
    }

    /** Loads encoded image bytes (a JPEG, say). */
    fun a(bytes: ByteArray?): i_2<Drawable> = i_2(manager.load(bytes))
}

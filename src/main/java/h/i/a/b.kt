package h.i.a

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable

/**
 * Glide under its shrunk names: b.a(view) and b.c(context) give the requests of that view or
 * context; their a(url) (or l) is load(url) and b() asBitmap (see f), then a(width, height) is override and a(imageView) (or k) is into.
 */
object b {
    @JvmStatic
    fun a(view: View): Requests = Requests(Glide.with(view))

    @JvmStatic
    fun c(context: Context): Requests = Requests(Glide.with(context))

    class Requests(val manager: RequestManager) {
        fun a(url: String?): Request = Request(manager.load(url))

        fun l(url: String?): Request = a(url)

        /** asBitmap */
        fun b(): f<android.graphics.Bitmap> = f(manager.asBitmap())
    }

    class Request(private val builder: RequestBuilder<Drawable>) {
        fun a(width: Int, height: Int): Request = Request(builder.override(width, height))

        fun a(view: ImageView?) {
            if (view != null) builder.into(view)
        }

        fun k(view: ImageView?) = a(view)
    }
}

/** asGif, under its shrunk name. */
fun RequestManager.d(): RequestBuilder<GifDrawable> = asGif()

/** skipMemoryCache, under its shrunk name. */
fun <T> RequestBuilder<T>.a(skipMemoryCache: Boolean): RequestBuilder<T> = skipMemoryCache(skipMemoryCache)

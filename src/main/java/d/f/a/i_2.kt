package d.f.a

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ViewTarget
import d.f.a.s.g_2

/**
 * A Glide request. G is the model to load (used once K is true); a(imageView) starts the load
 * into the view.
 */
class i_2<T>(private var builder: RequestBuilder<T>) {

    @JvmField var G: Any? = null
    @JvmField var K: Boolean = false

    /** Loads the resource [resId]. */
    fun a(resId: Int): i_2<T> {
        G = resId
        K = true
        return this
    }

    /** Center-crops the image to the target. */
    fun b(): i_2<T> {
        builder = builder.centerCrop()
        return this
    }

    /** Shows the image without the fade-in. */
    fun c(): i_2<T> {
        builder = builder.dontAnimate()
        return this
    }

    fun a(options: g_2): i_2<T> {
        builder = builder.apply(options.options)
        return this
    }

    fun a(transformation: Transformation<Bitmap>, isRequired: Boolean): i_2<T> {
        builder = if (isRequired) builder.transform(transformation) else builder.optionalTransform(transformation)
        return this
    }

    /** Applies the transformations one after another. */
    fun a(vararg transformations: Transformation<Bitmap>): i_2<T> {
        builder = builder.transform(*transformations)
        return this
    }

    fun a(listener: RequestListener<T>): i_2<T> {
        builder = builder.listener(listener)
        return this
    }

    fun a(imageView: ImageView?): ViewTarget<ImageView, T> {
        val request = if (K) builder.load(G) else builder
        return request.into(imageView!!)
    }
}

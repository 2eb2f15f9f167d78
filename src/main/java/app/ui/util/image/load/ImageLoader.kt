/*
 * Hands back Glide's RequestManager for a view, so loads follow the lifecycle of that view's
 * fragment or activity.
 */
package app.ui.util.image.load

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Loads images for a view: Glide's requests of that view (load(url), then into(imageView)). */
object ImageLoader {
    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)
}

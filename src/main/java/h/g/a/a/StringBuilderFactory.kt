/*
 * Loads a TTImage's URL into the view with Glide, through the RequestManager the caller passes in.
 */
package h.g.a.a

import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTImage
import com.bumptech.glide.RequestManager

/** Loads an ad's image into an image view. */
object StringBuilderFactory {
    @JvmStatic
    fun loadImage(image: TTImage, requests: RequestManager, view: ImageView) {
        requests.load(image.imageUrl).into(view)
    }
}

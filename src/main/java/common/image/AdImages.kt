/*
 * Both objects pass the ad image's URL to the given Glide RequestManager. The load therefore
 * follows the lifecycle that manager was created for.
 */
package common.image

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bytedance.sdk.openadsdk.TTImage

/** Loads an ad's image into an image view, through the given requests. */
object LoadAdImageUtil {
    @JvmStatic
    fun loadImage(image: TTImage, requests: RequestManager, view: ImageView) {
        requests.load(image.imageUrl).into(view)
    }
}

/** Loads an ad's image into an image view, through Glide's request manager. */
object ImageLoadMessageBuilder {
    @JvmStatic
    fun loadImage(image: TTImage, glide: RequestManager, view: ImageView) {
        glide.load(image.imageUrl).into(view)
    }
}

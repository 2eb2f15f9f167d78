/*
 * Loads an ad image's url into a view through the caller's Glide request manager, which ties the
 * request to that manager's lifecycle.
 */
package vendor.common.ad.support

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bytedance.sdk.openadsdk.TTImage

/** Ad view helpers: an ad's image into an image view. */
object AdSupport {
    @JvmStatic
    fun bindImage(image: TTImage, requests: RequestManager, view: ImageView) {
        requests.load(image.imageUrl).into(view)
    }
}

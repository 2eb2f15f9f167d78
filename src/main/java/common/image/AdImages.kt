package common.image

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bytedance.sdk.openadsdk.TTImage
import d.f.a.j_2

/** Loads an ad's image into an image view, through the given requests. */
object LoadAdImageUtil {
    @JvmStatic
    fun loadImage(image: TTImage, requests: j_2, view: ImageView) {
        requests.a(image.imageUrl).a(view)
    }
}

/** Loads an ad's image into an image view, through Glide's request manager. */
object ImageLoadMessageBuilder {
    @JvmStatic
    fun loadImage(image: TTImage, glide: RequestManager, view: ImageView) {
        glide.load(image.imageUrl).into(view)
    }
}

package h.g.a.a

import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTImage
import h.i.a.b

/** Loads an ad's image into an image view. */
object StringBuilderFactory {
    @JvmStatic
    fun loadImage(image: TTImage, requests: b.Requests, view: ImageView) {
        requests.a(image.imageUrl).a(view)
    }
}

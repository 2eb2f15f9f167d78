/*
 * Passes an ad image, the RequestManager that will load it and the target view straight to
 * StringBuilderFactory.loadImage, and adds no logic of its own.
 */
package com.common.util.image

import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTImage
import h.g.a.a.StringBuilderFactory
import com.bumptech.glide.RequestManager

/** An ad's image into an image view, under the money library's name. */
object GlideUtils {
    @JvmStatic
    fun from(image: TTImage, requests: RequestManager, view: ImageView) = StringBuilderFactory.loadImage(image, requests, view)
}

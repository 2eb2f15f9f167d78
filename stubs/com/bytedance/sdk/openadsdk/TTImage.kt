// Stand-in for the Pangle SDK: one image of an ad.
package com.bytedance.sdk.openadsdk

class TTImage(val width: Int, val height: Int, val imageUrl: String?) {
    val isValid: Boolean
        get() = width > 0 && height > 0 && !imageUrl.isNullOrEmpty()
}

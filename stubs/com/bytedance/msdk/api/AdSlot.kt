// Stand-in for the GroMore (msdk) ad request slot: the settings of one ad request.
package com.bytedance.msdk.api

class AdSlot private constructor(b: Builder) {
    val supportDeepLink = b.supportDeepLink
    val imageWidth = b.imageWidth
    val imageHeight = b.imageHeight
    val adStyleType = b.adStyleType

    class Builder {
        internal var supportDeepLink = false
        internal var imageWidth = 0
        internal var imageHeight = 0
        internal var adStyleType = 0

        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setImageAdSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun setAdStyleType(style: Int) = apply { adStyleType = style }
        fun build() = AdSlot(this)
    }
}

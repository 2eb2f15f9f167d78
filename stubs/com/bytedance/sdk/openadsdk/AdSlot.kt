// Stand-in for the Pangle (openadsdk) ad request slot: the settings of one ad request.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(b: Builder) {
    val supportDeepLink = b.supportDeepLink
    val adCount = b.adCount
    val orientation = b.orientation
    val imageWidth = b.imageWidth
    val imageHeight = b.imageHeight
    val expressWidth = b.expressWidth
    val expressHeight = b.expressHeight
    val userId = b.userId
    val codeId = b.codeId
    val adStyleType = b.adStyleType

    class Builder {
        internal var supportDeepLink = false
        internal var adCount = 1
        internal var orientation = 0
        internal var imageWidth = 0
        internal var imageHeight = 0
        internal var expressWidth = 0f
        internal var expressHeight = 0f
        internal var userId: String? = null
        internal var codeId: String? = null
        internal var adStyleType = 0

        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setOrientation(o: Int) = apply { orientation = o }
        fun setImageAcceptedSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun setImageAdSize(width: Int, height: Int) = setImageAcceptedSize(width, height)
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { expressWidth = width; expressHeight = height }
        fun setCodeId(id: String?) = apply { codeId = id }
        fun setUserID(id: String) = apply { userId = id }
        fun setAdStyleType(style: Int) = apply { adStyleType = style }
        fun build() = AdSlot(this)
    }
}

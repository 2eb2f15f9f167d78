// Stand-in for the Pangle mediation SDK (GroMore): a self-rendered native ad.
package com.bytedance.msdk.api.nativeAd

interface TTNativeAd {
    val title: String?
    val description: String?
    val imageUrl: String?
}

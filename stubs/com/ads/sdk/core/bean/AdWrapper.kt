// Stand-in for the ad SDK's wrapper of one loaded ad: its vendor object, and the click reported to
// the ad it wraps.
package com.ads.sdk.core.bean

import core.sdk.ads.module.source.AdData

class AdWrapper(val ad: AdData) {
    val adObject: Any? get() = ad.getAdObject()

    fun notifyAdClicked() = ad.notifyClicked()
}

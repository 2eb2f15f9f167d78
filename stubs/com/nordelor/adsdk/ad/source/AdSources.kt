// Stand-in for the maker's ad mediation SDK under the money library's names: a GDT self-rendered
// ad and a Pangle feed ad (the same classes as the mediation's other names).
package com.nordelor.adsdk.ad.source

typealias GdtNativeAdSource = base.sdk.ad.module.data.NativeAdData

typealias TtFeedAdSource = core.ad.source.TtAdSource

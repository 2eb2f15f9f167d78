// Stand-in for the maker's ad mediation SDK: a self-rendered native (GDT) ad, under the feed ad
// views' name for it.
package core.ad.source

typealias AdSource = base.sdk.ad.module.data.NativeAdData

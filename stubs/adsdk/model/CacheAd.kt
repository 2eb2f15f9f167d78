// Stand-in for the maker's ad mediation SDK: a loaded ad as its cache hands it out, the same
// object as AdData (its vendor object is data).
package adsdk.model

typealias CacheAd = core.sdk.ads.module.source.AdData

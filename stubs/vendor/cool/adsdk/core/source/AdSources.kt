// Stand-in for the maker's ad mediation SDK under the money library's names: the kinds of loaded ads
// its ad views bind (the same classes as the mediation's other names).
package vendor.cool.adsdk.core.source

/** A GDT self-rendered ad; adData is its vendor object. */
typealias GdtData = base.sdk.ad.module.data.NativeAdData

/** A Pangle feed ad; ttAd is its vendor object (a TTFeedAd). */
typealias TtFeedData = core.ad.source.TtAdSource

/** A Pangle template ad, rendered into the app's container. */
typealias ExpressData = h.c.e.e.s.TtExpressAdSource

/** An ad rendered into an app view. */
typealias SelfRenderedData = h.c.e.e.s.TtInteractionAdSource

/** An ad that brings its own view. */
typealias SimpleAdData = h.c.e.e.s.CustomViewAdSource

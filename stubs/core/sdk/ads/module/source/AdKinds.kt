// Stand-in for the maker's ad mediation SDK: the ad kinds that the app's ad dialog binds into its
// ad view, under the names it reads them by.
package core.sdk.ads.module.source

/** A self-rendered native (GDT) ad. */
typealias AdSource = base.sdk.ad.module.data.NativeAdData

/** A template (express) ad, rendered into the app's container. */
typealias ExpressAdData = h.c.e.e.s.TtExpressAdSource

/** An interstitial rendered into an app view. */
typealias ActivityStack = h.c.e.e.s.TtInteractionAdSource

// Stand-in for the maker's ad mediation SDK: the kinds of loaded ads that the ad dialogs bind,
// under their names (the same classes as the mediation's other names).
package app.lib.ad.core.data

/** A self-rendered native (GDT) ad. */
typealias AdSource = base.sdk.ad.module.data.NativeAdData

/** A template (express) ad of a network SDK. */
typealias SdkAdSource = h.c.e.e.s.TtExpressAdSource

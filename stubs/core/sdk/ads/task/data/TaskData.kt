// Stand-in for the maker's ad mediation SDK (its "task" naming): a loaded ad is an AdData.
package core.sdk.ads.task.data

typealias TaskData = core.sdk.ads.module.source.AdData

/** An interstitial whose vendor object ([ad]) shows it. */
typealias InterstitialTaskData = base.sdk.ad.module.data.InterstitialAdData

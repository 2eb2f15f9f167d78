// Stand-in for the maker's ad mediation SDK (another naming of the interstitial kinds).
package common.sdk.ad.core.data

typealias DialogTaskData = base.sdk.ad.module.data.InterstitialAdData
typealias InfoFlowTaskData = base.sdk.ad.module.data.NativeAdData
typealias PopupTaskData = base.sdk.ad.module.data.FullScreenAdData
typealias HandledTaskData = base.sdk.ad.module.data.ShowableAdData

package quaverix.withdraw.ui.adflow

import adkit.core.AdController
import adsdk.core.callback.AdCallback
import android.app.Activity
import app.core.xeffect.ui.ad.AdLoader
import com.cs.bd.ad.params.AdSet
import common.sdk.ad.core.source.AdSources

/**
 * The withdraw page's flow ad: a native ad position (module [adModuleId]) whose loaded ad stays in
 * the ad cache until the page's listener (WithdrawAdFlowAdapter) shows it.
 */
class WithdrawAdFlow private constructor() {
    val adModuleId = 8020

    /** Whether the app's ad switch lets the flow show. */
    val enabled: Boolean get() = AdController.isAdEnabled()

    private var loader: AdLoader? = null

    /** Requests a flow ad for [activity]; [listener] hears it load. */
    fun load(activity: Activity, listener: AdCallback) {
        loader?.destroy()
        loader = AdLoader(activity, adModuleId, adModuleId, "WithdrawAdFlow").apply {
            configuration.adSet = AdSet.Builder().add(AdSources.NATIVE).build()
            addAdListener(listener)
            loadAd(activity)
        }
    }

    companion object {
        private val flow by lazy { WithdrawAdFlow() }

        @JvmStatic
        fun getInstance(): WithdrawAdFlow = flow
    }
}

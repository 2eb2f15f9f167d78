/*
 * Loads one native ad through AdController, using a module id read from the dialog info-ad switch
 * at construction. It limits the module to the ADMOB source. attachAd then places the loaded ad in
 * an unlock-panel view inside the given container.
 */
package core.app.main.feature.ad

import adkit.core.AdController
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.source.AdSourceType
import android.content.Context
import android.view.ViewGroup
import com.cs.bd.ad.params.AdSet
import com.nordelor.task.core.ad.AdListener
import com.prisanex.xeffect.ad.AdCloseCallback
import com.prisanex.xeffect.ad.result_unlock.EffectUnlockAdView
import common.config.ad.AdSwitchIndex
import lib.ad.manager.AdSwitchHolder

/**
 * The native ad of an effect result page's unlock panel: ad [adId] from the info-flow ad module,
 * drawn by the panel's ad view.
 */
class EffectAdLoader(context: Context, adId: Int) : AdController(
    context, adId, AdSwitchHolder.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_DIALOG_INFO_AD), "EffectAdLoader"
) {
    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        module.configure { it.adSet = AdSet.Builder().add(AdSourceType.ADMOB).build() }
    }

    /**
     * Puts the loaded ad, in the unlock panel's ad view, into [container] laid out by [params]; its
     * close control closes the ad and empties the container. False when there is none to show.
     */
    fun attachAd(container: ViewGroup, params: ViewGroup.LayoutParams?): Boolean {
        // With no loaded ad, attachAd returns false and leaves the container untouched.
        val data = adData ?: return false
        val adView = EffectUnlockAdView(container.context, null)
        // The close callback is bound to this data and this container, so closing the ad clears
        // the container the ad was shown in.
        val close = AdCloseCallback(data, container)
        val shown = adView.showAd(tag, data, object : AdListener() {
            override fun onAdClose() = close(0)
        })
        if (shown) {
            // The container is cleared only after a successful show, so a failed show keeps what
            // was there.
            container.removeAllViews()
            if (params != null) container.addView(adView, params) else container.addView(adView)
        }
        return shown
    }
}

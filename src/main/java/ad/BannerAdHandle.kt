/*
 * Wraps AdController for one banner position and relays its results to a single BannerAdCallback.
 * The overrides onAdLoaded, onAdFail and onAdShowed forward to whichever callback is set when they
 * fire. loadInto installs a callback that shows or hides a container and then starts load().
 * attachModule narrows the module's ad set to AdMob sources.
 */
package ad

import adkit.core.AdController
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.source.AdSourceType
import com.cs.bd.ad.params.AdSet
import adsdk.core.config.AdConfiguration
import android.content.Context
import android.view.View
import android.view.ViewGroup
import core.sdk.ads.module.source.AdData

/** What a page hears of its banner: loaded (to show it), failed, and shown (its impression). */
interface BannerAdCallback {
    /**
     * Called from onAdShowed, that is, when the ad is shown rather than when it is loaded.
     */
    fun onTuAdImpress()
    fun onAdLoaded()
    fun onAdError()
}

/**
 * A page's banner at ad [position] from module [style]: load() requests it through the ad
 * mediation, [callback] hears the result, showAd puts it in the page's container.
 */
open class BannerAdHandle @JvmOverloads constructor(
    context: Context, position: Int, style: Int, tag: String = "BannerAdMgr",
    val isCacheable: Boolean = false
) : AdController(context, position, style, tag) {

    /**
     * Holds a single callback: loadInto replaces any earlier one, and while it is null the results
     * are dropped.
     */
    var callback: BannerAdCallback? = null

    fun currentAd(): AdData? = adData

    /** Loads the position's ads for [listener]. */
    fun queryAds(listener: AdCallback) {
        addAdListener(listener)
        loadAd()
    }

    /** The position itself and its request settings (the module its ads come from). */
    val controller: BannerAdHandle get() = this
    val params: AdConfiguration get() = configuration

    /** Its ads are native ads, drawn in the page's container. */
    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        module.configure { it.adSet = AdSet.Builder().add(AdSourceType.ADMOB).build() }
    }

    /** Loads the banner into [container], which shows while an ad is in it. */
    fun loadInto(container: ViewGroup) {
        callback = object : BannerAdCallback {
            override fun onTuAdImpress() {}

            override fun onAdLoaded() {
                // showAd reports whether the ad went into the container, and the container is
                // hidden when it did not, so an empty slot takes no space.
                container.visibility = if (showAd(container, null)) View.VISIBLE else View.GONE
            }

            override fun onAdError() {
                container.visibility = View.GONE
            }
        }
        load()
    }

    override fun onAdLoaded(type: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
        callback?.onAdLoaded()
    }

    override fun onAdFail(code: Int, msg: String?, configuration: AdConfiguration) {
        callback?.onAdError()
    }

    override fun onAdShowed(configuration: AdConfiguration, data: AdData) {
        callback?.onTuAdImpress()
    }
}

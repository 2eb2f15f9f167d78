// Stand-in for the maker's ad request library: the splash ads of its three sources. Each holds a
// plain splash (TTSplashAd) whose events the listeners below pass on to the ad's module:
// shown, clicked, completed when its time is over, closed.
package com.nordelor.libadrequest.adsdk.source

import android.view.ViewGroup
import com.bytedance.msdk.api.splash.TTSplashAd
import com.bytedance.msdk.api.splash.TTSplashAdListener
import core.sdk.ads.module.source.AdData

open class SplashAdSource(type: Int) : AdData(type) {
    private var splashAd: TTSplashAd? = null

    /** The vendor splash object, made on first use with the module's activity. */
    fun splash(): TTSplashAd = splashAd ?: TTSplashAd(
        module?.activity,
        module?.configuration?.allowSkip ?: true
    ).also { splashAd = it }

    @Suppress("UNCHECKED_CAST")
    fun <T> getAdObj(): T = splash() as T

    override fun close() {
        if (splashAd != null) splash().finish(skipped = true) else super.close()
    }
}

/** A Pangle splash; the app puts its view in place. */
class TTSplashAdSource(type: Int) : SplashAdSource(type) {
    private var showSkip = true

    fun setShowSkip(show: Boolean) {
        showSkip = show
        splash().setShowSkip(show)
    }

    fun isShowSkip() = showSkip

    /** Ends the ad as if its time were over. */
    fun closeAd() = splash().finish(skipped = false)
}

/** A GroMore splash; the app shows it through its vendor object. */
class LightTipFragment(type: Int) : SplashAdSource(type) {
    private var flag = 0
    private var shown = false

    fun getFlag() = flag
    fun setFlag(flag: Int) { this.flag = flag }
    fun isShown() = shown
    fun setShown(shown: Boolean) { this.shown = shown }
}

/** A splash that shows itself in a container. */
class ContainerAdSource(type: Int) : SplashAdSource(type) {
    override fun showIn(container: ViewGroup): Boolean {
        if (isReleased || isClosed) return false
        splash().setTTAdSplashListener(TTAdSplashListener(this, "ContainerAdSource"))
        splash().showAd(container)
        return true
    }
}

/** Passes a splash's events to its ad. */
open class TTAdSplashListener(private val ad: AdData, val tag: String) : TTSplashAdListener {
    override fun onAdShow() = ad.notifyShown()
    override fun onAdClicked() = ad.notifyClicked()
    override fun onAdSkip() = ad.notifyClosed()
    override fun onAdDismiss() {
        ad.notifyCompleted()
        ad.notifyClosed()
    }
}

class TTSplashInteractionListener(ad: AdData) : TTAdSplashListener(ad, "TTSplashAdSource")

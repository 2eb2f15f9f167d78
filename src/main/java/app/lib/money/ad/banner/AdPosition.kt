/*
 * Wraps an ad controller for one dialog placement. The constructor passes on the ad id, the module
 * id (the ad id unless given) and a log tag. attachModule narrows the module's ad set to one
 * source type. The remaining methods forward to the controller under the names the dialogs call,
 * so a dialog registers its listeners, starts the load and later shows the ad in its container.
 */
package app.lib.money.ad.banner

import adkit.core.AdController
import adsdk.core.AdModule
import adsdk.core.source.AdSourceType
import com.cs.bd.ad.params.AdSet
import adsdk.core.callback.AdCallback
import android.content.Context
import android.view.ViewGroup

/**
 * The ad of a coin dialog (its banner, or the video that pays a double): ad [adId] from module
 * [moduleId], loaded through the ad mediation and shown in the dialog's container.
 */
open class AdPosition @JvmOverloads constructor(context: Context, adId: Int, moduleId: Int = adId, tag: String = "DialogAdMgr") :
    AdController(context, adId, moduleId, tag) {

    class AdInfo(val adId: Int)

    class AdBean(val iAdInfo: AdInfo)

    /** The handle its ads are kept under, to let them go with the page. */
    val adBean: AdBean? = AdBean(AdInfo(adId))

    /** Shows the loaded ad in [container]; false when none is loaded yet. */
    /** Its ads are native ads, drawn in the page's container. */
    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        /**
         * The ad set holds a single source type, so this placement loads from that source only.
         */
        module.configure { it.adSet = AdSet.Builder().add(AdSourceType.ADMOB).build() }
    }

    fun tryShowAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean = showAd(container, params)

    fun registerListener(listener: AdCallback?) = addAdListener(listener)
    fun unregisterListener(listener: AdCallback?) = removeAdListener(listener)
    fun setListener(listener: AdCallback?) = setAdListener(listener)
    fun startLoad() = loadAd()
}

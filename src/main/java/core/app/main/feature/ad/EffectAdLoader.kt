package core.app.main.feature.ad

import adkit.core.AdController
import android.content.Context
import android.view.ViewGroup
import common.config.ad.AdSwitchIndex
import lib.ad.manager.AdSwitchHolder

/**
 * The native ad of an effect result page's unlock panel: ad [adId] from the info-flow ad module.
 */
class EffectAdLoader(context: Context, adId: Int) : AdController(
    context, adId, AdSwitchHolder.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_DIALOG_INFO_AD), "EffectAdLoader"
) {
    /** Puts the loaded ad into [container] laid out by [params]; false when there is none to show. */
    fun attachAd(container: ViewGroup, params: ViewGroup.LayoutParams?): Boolean = showAd(container, params)
}

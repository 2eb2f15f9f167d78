/*
 * Drives a coin dialog's banner as an AdController and records its ad id for release through
 * adConfig.
 */
package core.lib.money.ad.dialog

import adkit.core.AdController
import android.content.Context

/** The banner of a coin dialog: ad [adId] from module [moduleId]; adConfig.params.id is the ad id to release. */
class DialogAdMgr(context: Context, adId: Int, moduleId: Int, tag: String) : AdController(context, adId, moduleId, tag) {

    class Params(val id: Int)

    class AdConfig(val params: Params)

    /**
     * Built from adId at construction, so it is never null here despite its nullable type.
     */
    val adConfig: AdConfig? = AdConfig(Params(adId))
}

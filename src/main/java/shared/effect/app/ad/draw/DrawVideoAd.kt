/*
 * Extends the generic ad controller only in how it sets up its module: after the base setup, the
 * module's configurator limits the ad set to one ad source.
 */
package shared.effect.app.ad.draw

import adkit.core.AdController
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import android.content.Context
import app.lib.ad.core.source.AdSourceIds
import com.cs.bd.ad.params.AdSet

/** The draw (full-screen in-feed) video ads of a content page: ad [adId] from module [moduleId]. */
class DrawVideoAd(context: Context, adId: Int, moduleId: Int, tag: String) : AdController(context, adId, moduleId, tag) {

    /** Its ads are self-rendered draw ads. */
    override fun initModule(module: AdModule, adLifeCycle: AdCallback) {
        super.initModule(module, adLifeCycle)
        module.setConfigurator { it.adSet = AdSet.Builder().add(AdSourceIds.msdk).build() }
    }
}

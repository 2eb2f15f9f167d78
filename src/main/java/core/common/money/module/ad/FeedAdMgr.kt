package core.common.money.module.ad

import adkit.core.AdController
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.source.AdSourceType
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cs.bd.ad.params.AdSet
import com.nordelor.libcoolmoney.ad.adview.SignInAdView
import com.nordelor.task.core.ad.AdListener
import common.config.ad.AdSwitchIndex
import common.util.AppGlobals

/**
 * The feed ad of the sign-in dialog (position 9131): a native ad drawn by the money library's
 * sign-in ad view; the view's close hides it.
 */
class FeedAdMgr(context: Context) :
    AdController(context, 9131, AppGlobals.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_DIALOG_INFO_AD), "SignInFeedAdMgr") {

    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        module.configure { it.adSet = AdSet.Builder().add(AdSourceType.ADMOB).build() }
    }

    override fun showAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean {
        if (container == null) return false
        val view = SignInAdView(container.context, null)
        val shown = view.bindAdSource(tag, adData, object : AdListener() {
            override fun onAdClicked() {
                container.removeAllViews()
                container.visibility = ViewGroup.GONE
            }
        })
        if (shown) {
            container.removeAllViews()
            container.addView(view, params ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return shown
    }
}

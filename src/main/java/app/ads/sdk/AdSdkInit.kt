/*
 * Fills the shared AppGlobal state for the ad SDK, builds client parameters from the user info
 * provider, and starts AdSdkApi with process name, goId, Google id and channel. It then registers
 * a listener that rebuilds and pushes fresh ClientParams whenever the user info changes.
 * SwitchListener forwards the SDK's switch and virtual id queries to AdSwitchHolder's manager.
 */
package app.ads.sdk

import android.content.Context
import android.text.TextUtils
import app.ads.GoogleIds
import app.ads.core.AdInitTask
import app.common.data.BuyUserListener
import com.syrovio.xeffect.App
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.ad.manager.adcontrol.KeyBehaviorType
import com.cs.bd.ad.params.ClientParams
import lib.adsdk.AdSdkConfig
import lib.adsdk.AdSdkEnv
import lib.adsdk.ad.AdSwitchCallback
import lib.ad.manager.AdSwitchHolder
import lib.global.AppGlobal
import lib.id.Go
import base.common.sdk.util.AppUtils
object AdSdkInit : AdInitTask() {

    override fun onExecute(context: Context, processName: String?) {
        val iUserInfoProvider = App.getCmpProvider().userInfoProvider!!
        val channel = iUserInfoProvider.channel
        val versionCode = AppUtils.getVersionCode(context)
        val from = App.getCmpProvider().userInfoProvider!!.userFrom


        val config = AdSdkConfig()
        config.customLog = true
        config.customToast = true
        config.channel = channel
        config.from = from
        config.versionCode = versionCode
        AppGlobal.appContext = context.applicationContext
        AppGlobal.config = config
        AppGlobal.adListener = EcpmReporter()
        AppGlobal.switchListener = SwitchListener()
        // Prefers the process name AppGlobal resolves; the caller's processName is used only when
        // that is null.
        val pName = if (AppGlobal.getProcessName(context) == null) processName else AppGlobal.getProcessName(
            context
        )
        val userChannel = AppGlobal.getChannel(context)
        // A null channel becomes the empty string to fit the non-null String declared here.
        val channel1: String =
            App.getCmpProvider().userInfoProvider!!.channel ?: ""
        val versionCode1: Long = AppUtils.getVersionCode(context)
        val isApkDebug: Boolean = AppGlobal.isSdkDebug()
        val clientParams = ClientParams(channel1, versionCode1, isApkDebug)
        val from1 = App.getCmpProvider().userInfoProvider!!.userFrom
        clientParams.useFrom = from1.toString()
        // goId is fetched only while AppGlobal holds none, then reused from AppGlobal on later
        // runs.
        if (TextUtils.isEmpty(AppGlobal.goId)) {
            AppGlobal.goId = Go.getGoId()
        }
        val goId: String = AppGlobal.goId
        val googleId: String = GoogleIds.getGoogleId(context)
        val masg = String.format(
            "initSDK:processName=%s goId=%s googleId=%s channel=%s ",
            pName, goId, googleId, userChannel
        )
        AdSdkApi.initSDK(context, pName, goId, googleId, userChannel, clientParams)
        AdSdkApi.setKeyBehaviorListener(context) { keyBehaviorType: KeyBehaviorType -> }

        // Each run adds another listener. The listener reads the provider afresh instead of
        // reusing the values captured above, so the params follow the latest channel and user
        // source.
        App.getCmpProvider().userInfoProvider!!.addListener(object : BuyUserListener {
            override fun onUserInfoChanged(isBuyUser: Boolean, type: Int) {
                val iUserInfoProvider = App.getCmpProvider().userInfoProvider!!
                val channel = iUserInfoProvider.channel
                val versionCode = AppUtils.getVersionCode(context)
                val isApkDebug: Boolean = AppGlobal.isSdkDebug()
                val params = ClientParams(channel, versionCode, isApkDebug)
                params.useFrom = iUserInfoProvider.userFrom.toString()
                AdSdkApi.setClientParams(context, params)
            }
        })
    }

    /**
     * Answers the SDK's switch and virtual id callbacks straight from AdSwitchHolder.adSwitchMgr,
     * passing its results through unchanged.
     */
    private class SwitchListener : AdSwitchCallback {

        override fun isSwitchOn(adId: Int): Boolean {
            return AdSwitchHolder.adSwitchMgr.isSwitchOn(adId)
        }

        override fun getVirtualId(appId: Int): Int {
            val id = AdSwitchHolder.adSwitchMgr.getVirtualId(appId)
            "loadAd VirtualId getId" + id
            AdSdkEnv.isDebug
            return id
        }
    }
}

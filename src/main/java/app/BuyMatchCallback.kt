/*
 * Reacts to the buy-user match result, and both outcomes enable CusBuyModel. A mismatch also
 * clears needActive, reports a buy_sdk event with value 1, starts the SDK and initializes ads.
 */
package app

import app.cache.activation.CusBuyModel
import app.common.data.AdStatisticHandler
import app.ads.core.event.EventBuilders
import com.syrovio.xeffect.App
import cool.base.prefs.PrefsStore
import common.log.LogUtil
import lib.sdk.core.engine.SdkHolder
import lib.sdk.core.engine.SdkImpl

class BuyMatchCallback(
    private val app: App,
    private val processName: String?) :
    CusBuyModel.ActivationListener {

    override fun onMatched() {
        LogUtil.log("CusBuyModel", "匹配成功")
        val buyModel = CusBuyModel.instance
        buyModel.isEnabled = true
    }

    /**
     * processName must be non-null and buyProvider must be set here, or the !! calls throw.
     */
    override fun onMismatched() {
        LogUtil.log("CusBuyModel", "匹配失败，需要普通激活")
        val buyModel = CusBuyModel.instance
        buyModel.isEnabled = true

        PrefsStore.getInstance(App.getAppContext())
            .putBoolean("needActive", false, false)

        EventBuilders.create()
            .apply {
                type = "buy_sdk"
                value = "1"
            }
            .build()
            .send()

        // The statistic flag is set before SdkImpl starts, in the same order the activation action
        // in InitTask uses.
        AdStatisticHandler.statisticReported = true

        (SdkHolder.instance as SdkImpl).start()

        val isBuyUser = App.getCmpProvider().buyProvider!!.isTestUser
        App.initAdSdk(
            app,
            isBuyUser,
            processName!!
        )
    }
}

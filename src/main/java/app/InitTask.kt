/*
 * Runs the activation setup as a plain function. On first run it installs BuyMatchCallback and an
 * initBuyChannel action on CusBuyModel. It then either requests buy-user info, when the model is
 * disabled and the device is not yet marked actived, or bumps a counter and marks the app state
 * activated.
 */
package app

import android.content.Context
import android.text.TextUtils
import app.cache.activation.CusBuyModel
import abtest.AbTestConfig
import app.common.data.AdStatisticHandler
import app.common.data.AfRetainStatistic
import app.ads.core.event.EventBuilders
import app.state.AppState
import com.syrovio.xeffect.App
import base.common.sdk.util.AppUtils
import cool.base.prefs.PrefsStore
import common.log.LogUtil
import lib.sdk.core.engine.SdkHolder
import lib.sdk.core.engine.SdkImpl

class InitTask(private val app: App, private val processName: String?) : () -> Unit {

    override fun invoke()  {
        val buyModel = CusBuyModel.instance //获取激活的模型初始化
        buyModel.apply {
            // needCheck guards the setup, so repeated invocations keep the first listener and
            // action.
            if (!needCheck) {
                needCheck = true
                val listener = BuyMatchCallback(
                    app,
                    processName
                )
                // The action runs the same SDK start and ad init as the mismatch path but sends
                // value 2, and processName must be non-null when it runs.
                initBuyChannel = {
                    LogUtil.log("CusBuyModel", "激活成功")
                    PrefsStore.getInstance(App.getAppContext())
                        .putBoolean("needActive", false, false)
                    AdStatisticHandler.statisticReported = true
                    (SdkHolder.instance as SdkImpl).start()
                    val buyProvider = App.getCmpProvider().buyProvider!!
                    val isBuyUser = buyProvider.isTestUser
                    App.initAdSdk(
                        app,
                        isBuyUser,
                        processName!!
                    )

                    EventBuilders.create()
                        .apply {
                            type = "buy_sdk"
                            value = "2"
                            val behavior = AbTestConfig.getIntFromCfg(config, "activate_behavior", 0)
                            // with activate_behavior 1 the passed count is reported
                            extra = if (behavior == 1) {
                                it.toString()
                            } else {
                                "2"
                            }
                        }
                        .build()
                        .send()
                }
                this.callback = listener
            }
            // not yet enabled and not activated before: start the buy-user lookup
            if (!isEnabled
                && !PrefsStore.getInstance(App.getAppContext()).preferences.getBoolean("actived", false)
            ) {
                val context: Context = app
                val buyProvider = App.getCmpProvider().buyProvider!!
                buyProvider.keepAlive()
                // The current process name is preferred; processName is used only when that name
                // is empty, and nothing is requested when both are missing.
                if (!TextUtils.isEmpty(AppUtils.getCurrentProcessName(context))) {
                    buyProvider.requestUserInfo(AppUtils.getCurrentProcessName(context))
                } else if (processName != null) {
                    buyProvider.requestUserInfo(processName)

                }
                // The retention upload is scheduled only in the main process, whose name equals
                // the package name.
                if (AppUtils.getCurrentProcessName(context) == context.packageName) {
                    AfRetainStatistic.scheduleUpload()
                }
                // Returning from apply skips the counter and activated state below.
                return@apply
            }
            // A null counter starts at 0, otherwise it grows by one; postValue lets this run off
            // the main thread.
            app.integerLiveData.postValue(app.integerLiveData.value?.inc() ?: 0)
            AppState.getInstance().setActivated(true)
        }

    }
}

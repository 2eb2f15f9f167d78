/*
 * Gates a one-time activation on a shared singleton. checkActivation goes on only when needCheck
 * and isEnabled are true, the stored needActive preference holds and activated is still false. It
 * then calls initBuyChannel when the action matches the configured activate_behavior.
 */
package app.cache.activation

import abtest.AbCfgBean
import abtest.AbTestConfig
import common.log.LogUtil
import cool.base.prefs.PrefsStore
import com.syrovio.xeffect.App

class CusBuyModel{

    /**
     * Must be assigned before a matching checkActivation call, because reading an unset lateinit
     * property throws.
     */
    lateinit var initBuyChannel:(Int)->Unit
    var needCheck: Boolean = false
    var isEnabled: Boolean = false
    var activated: Boolean = false
    lateinit var callback: ActivationListener
    var config: AbCfgBean? = null

    companion object {
        @JvmField
        val instance = CusBuyModel()
        @JvmStatic fun getInstance() = instance
        @JvmField
        val nullInstance:CusBuyModel? = null
    }

    /**
     * An unset key counts as true, so activation stays needed until something stores false.
     */
    fun isNeedActive(): Boolean {
        return PrefsStore.get(App.context).sharedPreferences.getBoolean(
            "needActive",
            true
        )
    }

    fun checkActivation(action: Int, channel: Int) {
        if (!needCheck) return
        LogUtil.log("CusBuyModel", "检查是否需要激活")
        if (!isEnabled) {
            return
        }

        if (!isNeedActive()) {
            return
        }
        if (activated) {
            return
        }

        //激活
        if (action == 1) {
            // Example: action 2 fires only when activate_behavior is 2, and a missing key reads 0,
            // which matches neither branch. Setting activated makes later calls in this process
            // return early.
            if (AbTestConfig.getIntFromCfg(config, "activate_behavior", 0) == 1
            ) {
                initBuyChannel(channel)
                activated = true
                PrefsStore.get(App.context).setBoolean("actived", true, false)
            }
        } else if (action == 2) {
            if (AbTestConfig.getIntFromCfg(config, "activate_behavior", 0) == 2
            ) {
                initBuyChannel(channel)
                activated = true
                PrefsStore.get(App.context).setBoolean("actived", true, false)
            }
        }
    }

    /**
     * 激活结果回调
     */
    interface ActivationListener {
        fun onMatched()
        fun onMismatched()
    }
}

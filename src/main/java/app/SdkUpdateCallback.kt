/*
 * On each change of buy-user info, re-initializes ads and, while activation still needs checking,
 * picks an outcome. A test user whose account id matches a config of A/B test 1162 gets that
 * config and onMatched. Any other user gets onMismatched.
 */
package app

import android.text.TextUtils
import app.cache.activation.CusBuyModel
import app.ads.AppContextHolder
import abtest.AbTestManager
import app.common.data.BuyUserInfoManager
import app.common.data.BuyUserListener
import com.syrovio.xeffect.App
import common.log.LogUtil
class SdkUpdateCallback(private val app: App, private val processName: String?) :
    BuyUserListener {
    override fun onUserInfoChanged(isBuyUser: Boolean, userTag: Int) {
        LogUtil.log("CusBuyModel", "updateSdk")
        // processName must be non-null, or this throws before any matching happens.
        App.initAdSdk(app, isBuyUser, processName!!)
        val buyModel = CusBuyModel.instance
        //还是要检测激活
        if (buyModel.needCheck) {
            if (buyModel.isNeedActive()) {
                if (BuyUserInfoManager.getInstance().isTestUser) {
                    var hit = false
                    // A missing test entry counts as no match, so onMismatched runs.
                    val abTest = AbTestManager.getInstance(AppContextHolder.appContext).abTests[1162]
                    if (abTest != null) {
                        var found = false
                        // the first config matching the account id wins
                        for (cfgBean in abTest.cfgs) {
                            "cfgBean = $cfgBean"

                            // A config matches when its chuan_id or kuaishou_idnew is non-empty
                            // and equals the account id; for account id 42, a config with chuan_id
                            // 42 wins before kuaishou_idnew is checked.
                            val chuanTest = cfgBean.dataMap["chuan_id"]
                            val kuaishouTest = cfgBean.dataMap["kuaishou_idnew"]

                            if (
                                !TextUtils.isEmpty(chuanTest)
                                && BuyUserInfoManager.getInstance().accountId == chuanTest
                            ) {
                                "符合穿山甲买量条件 ${BuyUserInfoManager.getInstance().accountId}"
                                buyModel.config = cfgBean
                                found = true
                                break
                            }

                            if (
                                !TextUtils.isEmpty(kuaishouTest)
                                && BuyUserInfoManager.getInstance().accountId == kuaishouTest
                            ) {
                                buyModel.config = cfgBean
                                found = true
                                break
                            }
                        }
                        // found is set only right before a break, so onMatched fires at most once
                        // per call, and hit keeps onMismatched from also running.
                        if (found) {
                            buyModel.callback.onMatched()
                            hit = true
                        }
                    }
                    if (!hit) {
                        buyModel.callback.onMismatched()
                    }
                } else {
                    buyModel.callback.onMismatched()
                }
            }
        }
    }
}

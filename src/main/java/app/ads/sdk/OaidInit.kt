/*
 * Starts MdidSdkHelper, logging the OAID once its callback supplies one, then initializes the
 * Baidu ad config. Any Throwable from either step is caught and printed, so the init run goes on.
 */
package app.ads.sdk

import android.content.Context
import android.util.Log
import app.ads.core.AdInitTask
import com.baidu.mobads.sdk.api.BDAdConfig
import com.bun.miitmdid.core.MdidSdkHelper

object OaidInit : AdInitTask() {

    override fun onExecute(context: Context, processName: String?) {
        try {
            val supported: Int =
                MdidSdkHelper.InitSdk(context, true) { supported, idSupplier ->
                    if (idSupplier != null) {
                        val oaid: String = idSupplier.oaid
                        Log.e("oaid", "oaid=$oaid")
                    }
                }
            "初始化" + supported
            val config: BDAdConfig = BDAdConfig.Builder()
                .setAppsid("YOUR_BAIDU_APP_SID")
                .build(context)
            config.init()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

/*
 * Initializes TTAdsSdk with a fixed config, guarded by AppGlobal.pangleInited so later runs skip
 * it, then signals configLoadSuccess.
 */
package app.ads.sdk

import android.content.Context
import com.bytedance.msdk.api.TTAdConfig
import com.bytedance.msdk.api.TTAdsSdk
import com.qq.e.R
import lib.global.AppGlobal
import app.ads.core.AdInitTask

object PangleInit : AdInitTask() {
    override fun onExecute(context: Context, processName: String?) {
        if (!AppGlobal.pangleInited) {
            TTAdsSdk.initialize(
                context, TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID")
                    .appName(context.getString(R.string.app_name))
                    .openAdnTest(false)
                    .usePangleTextureView(true)
                    .setPangleTitleBarTheme(1)
                    .openDebugLog(false)
                    .allowPangleShowNotify(true)
                    .allowPangleShowPageWhenScreenLock(true)
                    .setPangleDirectDownloadNetworkType(4, 2, 3, 5)
                    .needPangleClearTaskReset()
                    .build()
            )
            // The flag is set only after initialize returns, so an exception thrown from
            // initialize leaves it false and a later run tries again.
            AppGlobal.pangleInited = true
            TTAdsSdk.configLoadSuccess()
        }
    }
}

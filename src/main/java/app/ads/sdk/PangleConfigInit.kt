/*
 * Builds the TTAdSdk config and chooses which network types allow direct downloads. Test users get
 * the DOWNLOAD_TYPES_WIFI set at once. Others start with the default set and get a listener that
 * switches them to the WIFI set once they become buy users. currentDownloadTypes records the set
 * in force, so the listener calls the SDK only on a real change.
 */
package app.ads.sdk

import android.content.Context
import android.os.Build
import app.ads.core.AdInitTask
import app.common.data.BuyUserListener
import com.bytedance.msdk.api.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.syrovio.xeffect.App
import com.qq.e.R
import java.util.Arrays

object PangleConfigInit : AdInitTask() {

    private val DOWNLOAD_TYPES_WIFI = intArrayOf(4, 5)

    private val DOWNLOAD_TYPES_DEFAULT = intArrayOf(0)

    private var currentDownloadTypes: IntArray? = null

    private class DownloadTypeListener : BuyUserListener {

        override fun onUserInfoChanged(isBuyUser: Boolean, type: Int) {

            // Switching goes one way only: a later update with isBuyUser false never restores the
            // default set.
            if (isBuyUser && !Arrays.equals(DOWNLOAD_TYPES_WIFI, currentDownloadTypes)) {
                currentDownloadTypes = DOWNLOAD_TYPES_WIFI
                TTAdSdk.getAdManager().setDirectDownloadNetworkType(*DOWNLOAD_TYPES_WIFI)
            }

        }

    }

    override fun onExecute(context: Context, processName: String?) {
        val builder: TTAdConfig.Builder = TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID") //穿山甲appId
            .useTextureView(false) // 不使用TextureView控件播放视频
            .appName(context.getString(R.string.app_name)) // 穿山甲appName
            .titleBarTheme(1) //落地页titleBar主题色彩
            .allowShowNotify(true) // 展示通知栏
            .allowShowPageWhenScreenLock(true) // 允许锁屏显示广告
            .debug(false)  //关闭穿山甲调试日志
            .supportMultiProcess(true)
        val manufacturer: String = Build.MANUFACTURER
        val lowerCase: String = manufacturer.lowercase()
        val isHw = lowerCase.contains("huawei")
        if (App.getCmpProvider().userInfoProvider!!.isTestUser) {
            currentDownloadTypes = DOWNLOAD_TYPES_WIFI
            builder.directDownloadNetworkType(*DOWNLOAD_TYPES_WIFI)
        } else {
            currentDownloadTypes = DOWNLOAD_TYPES_DEFAULT
            builder.directDownloadNetworkType(*DOWNLOAD_TYPES_DEFAULT)
            App.getCmpProvider()
                .userInfoProvider!!
                .addListener(DownloadTypeListener())
        }
        // The download types must be on the builder before build, since init receives the finished
        // config.
        TTAdSdk.init(context, builder.build())
    }
}

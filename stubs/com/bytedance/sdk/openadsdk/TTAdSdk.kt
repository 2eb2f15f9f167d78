// Stand-in for the Pangle (openadsdk) SDK entry: keeps the configuration it is started with.
package com.bytedance.sdk.openadsdk

import android.content.Context
import com.bytedance.msdk.api.TTAdConfig

object TTAdSdk {
    private val manager = TTAdManager()
    var config: TTAdConfig? = null
        private set

    @JvmStatic
    fun init(context: Context, config: TTAdConfig) {
        this.config = config
        manager.directDownloadNetworkType = config.directDownloadNetworkType
    }

    @JvmStatic
    fun getAdManager(): TTAdManager = manager

    class TTAdManager {
        /** Network types on which app downloads start without asking. */
        var directDownloadNetworkType: IntArray = IntArray(0)
            internal set

        fun createAdNative(context: Context): TTAdNative = TTAdNative(context)

        fun setDirectDownloadNetworkType(vararg types: Int) {
            directDownloadNetworkType = types
        }
    }
}

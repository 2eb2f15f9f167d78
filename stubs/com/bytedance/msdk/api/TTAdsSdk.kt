// Stand-in for the GroMore (msdk) SDK entry: keeps the configuration it is started with, and
// whether its ad configuration has been loaded.
package com.bytedance.msdk.api

import android.content.Context

object TTAdsSdk {
    var config: TTAdConfig? = null
        private set
    var configLoaded = false
        private set

    @JvmStatic
    fun initialize(context: Context, config: TTAdConfig) {
        // Only stores the configuration, whereas GroMore's initialize starts the SDK.
        this.config = config
    }

    @JvmStatic
    fun configLoadSuccess() {
        configLoaded = true
    }
}

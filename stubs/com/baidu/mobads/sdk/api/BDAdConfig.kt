// Stand-in for the Baidu union SDK's start configuration: init() marks the SDK started with it.
package com.baidu.mobads.sdk.api

import android.content.Context

class BDAdConfig private constructor(val appsid: String?) {
    fun init() {
        // Only records the configuration, whereas Baidu's init starts the SDK.
        started = this
    }

    class Builder {
        private var appsid: String? = null

        fun setAppsid(id: String) = apply { appsid = id }
        fun build(context: Context) = BDAdConfig(appsid)
    }

    companion object {
        /** The configuration the SDK was last started with. */
        @JvmStatic
        var started: BDAdConfig? = null
            private set
    }
}

// Stand-in for the maker's ad request library: the listener every module gets; logs failures.
package com.nordelor.libadrequest.adsdk.listener

import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import android.util.Log

open class DefaultAdListener : AdListenerBase() {
    override fun onAdFail(code: Int, msg: String?, configuration: AdConfiguration) {
        Log.w("AdModule", "module ${configuration.moduleId} failed: $code $msg")
    }
}

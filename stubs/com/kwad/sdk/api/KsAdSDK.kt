// Stand-in for the Kuaishou (kwad) SDK entry point: its start (it keeps the configuration it is
// started with) and the content-page loader the app calls.
package com.kwad.sdk.api

object KsAdSDK {

    private val loadManager = KsLoadManager()
    var config: SdkConfig? = null
        private set

    @JvmStatic
    fun init(context: android.content.Context, config: SdkConfig): Boolean {
        this.config = config
        return true
    }

    @JvmStatic
    fun getLoadManager(): KsLoadManager = loadManager
}

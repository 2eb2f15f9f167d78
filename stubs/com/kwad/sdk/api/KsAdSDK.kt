// Stand-in for the Kuaishou (kwad) SDK entry point: only the content-page loader the app calls.
package com.kwad.sdk.api

object KsAdSDK {

    private val loadManager = KsLoadManager()

    @JvmStatic
    fun getLoadManager(): KsLoadManager = loadManager
}

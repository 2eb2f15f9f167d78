// Stand-in for the Kuaishou (kwad) SDK start configuration.
package com.kwad.sdk.api

class SdkConfig private constructor(b: Builder) {
    val appId = b.appId
    val appName = b.appName
    val showNotification = b.showNotification
    val debug = b.debug

    class Builder {
        internal var appId: String? = null
        internal var appName: String? = null
        internal var showNotification = false
        internal var debug = false

        fun appId(id: String) = apply { appId = id }
        fun appName(name: String) = apply { appName = name }
        fun showNotification(show: Boolean) = apply { showNotification = show }
        fun debug(on: Boolean) = apply { debug = on }
        fun build() = SdkConfig(this)
    }
}

// Stand-in for the GroMore (msdk) SDK start configuration.
package com.bytedance.msdk.api

class TTAdConfig private constructor(b: Builder) {
    val appId = b.appId
    val appName = b.appName
    val useTextureView = b.useTextureView
    val titleBarTheme = b.titleBarTheme
    val allowShowNotify = b.allowShowNotify
    val allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock
    val debug = b.debug
    val supportMultiProcess = b.supportMultiProcess
    val directDownloadNetworkType = b.directDownloadNetworkType

    class Builder {
        internal var appId: String? = null
        internal var appName: String? = null
        internal var useTextureView = false
        internal var titleBarTheme = 0
        internal var allowShowNotify = false
        internal var allowShowPageWhenScreenLock = false
        internal var debug = false
        internal var supportMultiProcess = false
        internal var directDownloadNetworkType = IntArray(0)

        fun appId(id: String) = apply { appId = id }
        fun appName(name: String) = apply { appName = name }
        fun useTextureView(use: Boolean) = apply { useTextureView = use }
        fun titleBarTheme(theme: Int) = apply { titleBarTheme = theme }
        fun allowShowNotify(allow: Boolean) = apply { allowShowNotify = allow }
        fun allowShowPageWhenScreenLock(allow: Boolean) = apply { allowShowPageWhenScreenLock = allow }
        fun debug(on: Boolean) = apply { debug = on }
        fun supportMultiProcess(support: Boolean) = apply { supportMultiProcess = support }
        fun directDownloadNetworkType(vararg types: Int) = apply { directDownloadNetworkType = types }
        /** The same settings under GroMore's names for its Pangle source. */
        fun openAdnTest(on: Boolean) = debug(on)
        fun usePangleTextureView(use: Boolean) = useTextureView(use)
        fun setPangleTitleBarTheme(theme: Int) = titleBarTheme(theme)
        /**
         * Here openDebugLog and openAdnTest both set the same debug flag, unlike GroMore, where
         * test mode for the ad networks is a separate setting from the debug log.
         */
        fun openDebugLog(on: Boolean) = debug(on)
        fun allowPangleShowNotify(allow: Boolean) = allowShowNotify(allow)
        fun allowPangleShowPageWhenScreenLock(allow: Boolean) = allowShowPageWhenScreenLock(allow)
        fun setPangleDirectDownloadNetworkType(vararg types: Int) = directDownloadNetworkType(*types)
        fun needPangleClearTaskReset() = this
        fun build() = TTAdConfig(this)
    }
}

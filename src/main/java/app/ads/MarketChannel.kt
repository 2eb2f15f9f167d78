/*
 * channel is computed once, when the lazy singleton is first created, by mapping the installer
 * package name to a short label. A null installer, as with an install that no store recorded, and
 * any exception from the lookup both give "other".
 */
package app.ads

import com.syrovio.xeffect.App

/** The app store this install came from: huawei, oppo, vivo, xiaomi, or other. */
class MarketChannel private constructor() {

    @JvmField
    val channel: String = run {
        val context = App.getAppContext()
        val installer = try {
            context.packageManager.getInstallerPackageName(context.packageName)
        } catch (e: Exception) {
            null
        }
        when (installer) {
            "com.huawei.appmarket" -> "huawei"
            "com.heytap.market", "com.oppo.market" -> "oppo"
            "com.bbk.appstore" -> "vivo"
            "com.xiaomi.market" -> "xiaomi"
            else -> "other"
        }
    }

    companion object {
        @get:JvmName("instance")
        private val instance by lazy { MarketChannel() }

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Wraps a nullable context and asks AbTestManager.getInstance(context) on each read. Every value
 * is returned as the raw string, with no parsing.
 */
package common.app.base.config.remote

import abtest.AbTestManager
import android.content.Context

/**
 * Reads the ad settings that come from the remote (A/B test) config.
 */
class AdConfigReader private constructor(private val context: Context?) {

    /** The raw value of [key] in config [configId], or null when the config lacks it. */
    fun getValue(configId: Int, key: String): String? {
        return AbTestManager.getInstance(context).getCfgValue(configId, key)
    }

    /** A switch of config [configId]: its raw value, as [getValue]. */
    fun getSwitchConfig(configId: Int, key: String): String? = getValue(configId, key)

    companion object {
        // Not a singleton: each call builds a new reader that holds the given context.
        @JvmStatic
        fun getInstance(context: Context?): AdConfigReader = AdConfigReader(context)
    }
}

/*
 * Reads an int by config id and key from AdConfigLoader, which is handed defaultValue as the
 * fallback.
 */
package base.app.effect.config.remote

import common.app.base.config.remote.AdConfigLoader

/**
 * Typed reads of the remote (A/B test) config.
 */
object RemoteConfigHelper {
    @JvmStatic
    fun getInt(configId: Int, key: String, defaultValue: Int): Int {
        return AdConfigLoader.getInt(configId, key, defaultValue)
    }
}

/*
 * Static pass-through to AbTestConfig.getInt with the same arguments; fallback handling is
 * AbTestConfig's.
 */
package common.app.base.config.remote

import abtest.AbTestConfig

/**
 * Typed reads of the ad settings in the remote (A/B test) config.
 */
object AdConfigLoader {
    @JvmStatic
    fun getInt(configId: Int, key: String, defaultValue: Int): Int {
        return AbTestConfig.getInt(configId, key, defaultValue)
    }
}

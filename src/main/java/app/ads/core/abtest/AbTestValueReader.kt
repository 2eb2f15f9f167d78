/*
 * getInt trims before parsing, so " 42 " reads as 42, while "4.2" falls back to the default.
 */
package app.ads.core.abtest

import abtest.AbCfgBean

/**
 * Reads typed values out of one A/B test config.
 */
object AbTestValueReader {
    /** A null config, a missing key or a value that is not a number give [defaultValue]. */
    fun getInt(cfg: AbCfgBean?, key: String, defaultValue: Int): Int {
        return cfg?.dataMap?.get(key)?.trim()?.toIntOrNull() ?: defaultValue
    }
}

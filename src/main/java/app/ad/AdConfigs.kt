/*
 * getNumber asks the AB-test manager for config 908 on every call and parses the text as an Int,
 * so "3" gives 3 while "3.5" or "abc" give null.
 */
package app.ad

import cool.config.manager.AbTestHolder

/** The ad settings of the A/B config (908), by key: the module id of an ad position, say. */
class AdConfigs private constructor() {

    /** The number set under [key]; null when the config has none. */
    fun getNumber(key: String): Number? = AbTestHolder.abTestMgr.getCfgValue(908, key)?.toIntOrNull()

    companion object {
        private val instance = AdConfigs()

        @JvmStatic
        fun getInstance(): AdConfigs = instance
    }
}

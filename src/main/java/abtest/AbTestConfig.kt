/*
 * Reads A/B config strings by flag and key from the AbTestManager singleton and converts them to
 * boolean, int, long or string. Each getter falls back to the caller's default when the value is
 * null, empty or cannot be parsed. getIntFromCfg applies the same int parsing to an AbCfgBean's
 * map directly, without going through the manager.
 */
package abtest

import app.ads.AppContextHolder

class AbTestConfig {

    companion object {
        fun getBoolean(abJsonFlag: Int, key: String, defaultValue: Boolean): Boolean {
            val ab = AbTestManager.getInstance(AppContextHolder.appContext)
            val value = ab.getCfgValue(abJsonFlag, key)
            // Only the exact string "1" reads as true, so "true" or "0" give false rather than the
            // default.
            return if (value == null || value.isEmpty()) {
                defaultValue
            } else "1" == value
        }

        fun getInt(abJsonFlag: Int, key: String, defaultValue: Int): Int {
            val ab = AbTestManager.getInstance(AppContextHolder.appContext)
            val value = ab.getCfgValue(abJsonFlag, key)
            if (value == null || value.isEmpty()) {
                return defaultValue
            }
            // A value such as "12a", or one beyond Int range, throws NumberFormatException, which
            // is swallowed so the default is returned.
            try {
                return value.toInt()
            } catch (e: Exception) {

            }
            return defaultValue
        }

        fun getLong(abJsonFlag: Int, key: String, defaultValue: Long): Long {
            val ab = AbTestManager.getInstance(AppContextHolder.appContext)
            val value = ab.getCfgValue(abJsonFlag, key)
            if (value == null || value.isEmpty()) {
                return defaultValue
            }
            try {
                return value.toLong()
            } catch (e: Exception) {

            }
            return defaultValue
        }

        fun getString(abJsonFlag: Int, key: String, defValue: String): String {
            val ab = AbTestManager.getInstance(AppContextHolder.appContext)
            val value = ab.getCfgValue(abJsonFlag, key)
            return if (value == null || value.isEmpty()) {
                defValue
            } else value
        }

        fun getIntFromCfg(cfg: AbCfgBean?, key: String, defaultValue: Int): Int {
            // A null cfg and a missing key both give null here, and so the default.
            val value = cfg?.dataMap?.get(key)
            if (value == null || value.isEmpty()) {
                return defaultValue
            }
            try {
                return value.toInt()
            } catch (e: Exception) {

            }
            return defaultValue
        }
    }
}

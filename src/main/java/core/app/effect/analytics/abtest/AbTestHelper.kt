/*
 * Reads a trimmed string from AbTestManager and converts it, falling back to the caller's default
 * on null or unparsable text. The single instance is created lazily.
 */
package core.app.effect.analytics.abtest

import abtest.AbTestManager
import com.prisanex.xeffect.App

/**
 * Typed reads of the A/B test configs: a config (by its test id) that lacks the key, or holds a
 * value of another type, gives the default.
 */
class AbTestHelper private constructor() {

    /**
     * Trimming lets " TRUE " read as true once it is lowercased.
     */
    private fun value(abTestId: Int, key: String): String? =
        AbTestManager.getInstance(App.getContext()).getCfgValue(abTestId, key)?.trim()

    /** "1" or "true" is on, "0" or "false" off. */
    fun getBoolean(abTestId: Int, key: String, defaultValue: Boolean): Boolean =
        when (value(abTestId, key)?.lowercase()) {
            "1", "true" -> true
            "0", "false" -> false
            else -> defaultValue
        }

    /**
     * Example: " 42 " trims to 42, while "4.2" fails toIntOrNull and gives the default.
     */
    fun getInt(abTestId: Int, key: String, defaultValue: Int): Int =
        value(abTestId, key)?.toIntOrNull() ?: defaultValue

    companion object {
        val instance: AbTestHelper by lazy { AbTestHelper() }
    }
}

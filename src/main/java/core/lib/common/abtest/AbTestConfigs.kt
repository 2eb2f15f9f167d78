package core.lib.common.abtest

import abtest.AbTestManager

/** Typed reads of A/B test config values. */
object AbTestConfigs {
    /** The value of [key] in config [id]; [defaultValue] when unset or not a number. */
    fun getIntValue(manager: AbTestManager, id: Int, key: String, defaultValue: Int): Int =
        manager.getCfgValue(id, key)?.toIntOrNull() ?: defaultValue
}

/*
 * Supplies the A/B config value "pop_ctr", defaulting to 100.
 */
package app.exit.dialog

import abtest.AbTestConfig

internal object PopCounterProvider : Function0<Int> {
    override fun invoke(): Int = AbTestConfig.getInt(908, "pop_ctr", 100)
}

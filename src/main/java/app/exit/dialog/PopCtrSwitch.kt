/*
 * Returns the "pop_ctr" integer from the A/B test config under 908, passing 100 as default.
 */
package app.exit.dialog

import common.util.AppGlobals
import cool.config.manager.AbTestHolder
object PopCtrSwitch : () -> Any? {
    override fun invoke(): Any? {
        return AppGlobals.getIntFromCfg(
            AbTestHolder.abTestMgr,
            908,
            "pop_ctr", 100)
    }
}

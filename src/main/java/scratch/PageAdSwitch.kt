/*
 * Returns the A/B test value for 908 and "page_ad", passing 100, from the shared test manager.
 */
package scratch

import common.util.AppGlobals
import cool.config.manager.AbTestHolder
object PageAdSwitch : Function0<Any> {
    override fun invoke(): Any {
        return AppGlobals.getAbTestValue(
            AbTestHolder.abTestMgr, 908, "page_ad", 100
        )
    }
}

/*
 * Creates an AdPosition for the given priority from the app context, with fixed 8003 and tag
 * AdMgrScratchDialogBanner2. infoDialogBanner2 uses it.
 */
package scratch

import core.lib.common.base.ContextHolder as AppContextHolder
import app.lib.money.ad.banner.AdPosition
object DialogBanner2Factory :  Function1<Int,AdPosition> {
    override fun invoke(priority: Int): AdPosition {
        return AdPosition(
            AppContextHolder.context, 8003, priority,
            "AdMgrScratchDialogBanner2"
        )
    }
}

/*
 * Creates a BannerAdManager for the given priority from the app context, with fixed 8041, tag
 * SCRATCH_BOTTOM_BANNER and the PageAdSwitch.
 */
package scratch

import core.lib.common.base.ContextHolder as AppContextHolder
import app.look.banner.BannerAdManager

object BottomBannerFactory :  Function1<Int,BannerAdManager>{
    override fun invoke(priority: Int): BannerAdManager {
        return BannerAdManager(
            AppContextHolder.context, 8041, priority, "SCRATCH_BOTTOM_BANNER",
            true, PageAdSwitch
        )
    }

}

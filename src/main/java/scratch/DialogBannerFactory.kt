/*
 * Creates a ScratchDoubleAd for the given priority from the app context, with fixed 8002 and tag
 * AdMgrScratchDoubleDialog. infoDialogBanner uses it.
 */
package scratch

import core.lib.common.base.ContextHolder as AppContextHolder
import lib.suite.money.ad.banner.ScratchDoubleAd

object DialogBannerFactory :  Function1<Int,ScratchDoubleAd> {
    override fun invoke(priority: Int): ScratchDoubleAd {
        return ScratchDoubleAd(
            AppContextHolder.context,
            8002, priority,
            "AdMgrScratchDoubleDialog"
        )
    }
}

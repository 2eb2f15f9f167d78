/*
 * Creates, for each span index, the AdPosition that bottomBanner hands to ScratchDialog, bound to
 * the app context.
 */
package app.scratch.viewmodel

import core.lib.common.base.ContextHolder as AppContextHolder
import app.lib.money.ad.banner.AdPosition

object DialogBannerFactory : ((Int) -> AdPosition) {
    override fun invoke(spanIdx: Int): AdPosition {
        return AdPosition(
            AppContextHolder.context,
            8031,
            spanIdx,
            "AdMgrScratchDialogBanner2"
        )
    }
}

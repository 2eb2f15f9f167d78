/*
 * Builds the banner for ScratchViewModel's topBanner slot: each call creates a BannerAdManager on
 * the app context for the given span index.
 */
package app.scratch.viewmodel

import core.lib.common.base.ContextHolder as AppContextHolder
import app.look.banner.BannerAdManager

object BottomBannerFactory : ((Int) -> BannerAdManager) {
    override fun invoke(spanIdx: Int): BannerAdManager {
        return BannerAdManager(
            AppContextHolder.context,
            8027,
            spanIdx,
            "RED_PACK_SCRATCH_BOTTOM_BANNER",
            true
        )
    }
}

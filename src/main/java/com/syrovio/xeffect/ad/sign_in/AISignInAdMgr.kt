package com.syrovio.xeffect.ad.sign_in

import android.content.Context
import app.ad.banner.ActivityBannerAdManager
import common.app.base.ad.AdSwitch
import lib.ad.manager.AdSwitchHolder

/** Preloads the banner of the mine page's sign-in dialog as soon as the page opens. */
class AISignInAdMgr(context: Context) {
    val adMgr = ActivityBannerAdManager(
        context, 18023, AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_DIALOG_INFO_AD), "AISignInAdMgr"
    )

    init {
        adMgr.load()
    }
}

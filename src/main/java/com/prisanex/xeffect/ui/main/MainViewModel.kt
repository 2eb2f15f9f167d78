/*
 * Holds an activity-scoped banner ad loader for the daily recommendation dialog and destroys it in
 * onCleared.
 */
package com.prisanex.xeffect.ui.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.nordelor.base.utils.AbTestUtils
import com.nordelor.common.config.abtest.AbTest
import com.prisanex.xeffect.App
import app.core.xeffect.ui.ad.AdLoader
class MainViewModel(application: Application) : AndroidViewModel(application) {

    override fun onCleared() {
        dailyRecDialogBannerAdMgr.destroy()
        super.onCleared()
    }

    val dailyRecDialogBannerAdMgr: AdLoader by lazy {
        AdLoader(
            App.getAppContext(), 18022, 10059, "DailyRecBannerAdMgr", {
                // Passes a lambda so the A/B value 908 "pop_ctr" (default 100) is read when the
                // loader evaluates it, not at construction.
                AbTestUtils.getInt(AbTest.abTestMgr, 908, "pop_ctr", 100)
            }
        )
    }
}

/*
 * Holds a banner ad manager in an AndroidViewModel and releases it in onCleared. The manager is
 * built lazily on its first read. activityRef must be set before that read for the activity to be
 * passed in.
 */
package app.exit.dialog

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ad.banner.ActivityBannerAdManager
import ad.reward.ui.RewardVideoAdManager
import com.syrovio.xeffect.App
import common.config.ad.AdSwitchIndex
import lib.ad.manager.AdSwitchHolder
import java.lang.ref.WeakReference

class DailyRecBannerViewModel(application: Application) : AndroidViewModel
    (application) {

    val visibleLiveData = MutableLiveData<Boolean>()

    var activityRef: WeakReference<Activity>? = null
    var bannerAdMgr: RewardVideoAdManager? = null
    var helper: CameraHelper? = null
    // The ad index is read from the switch manager's INDEX_DIALOG_INFO_AD entry at first access,
    // not when the ViewModel is created.
    val dailyRecBannerAd: ActivityBannerAdManager by lazy {
        ActivityBannerAdManager(
            App.appContext,
            18022,
            AdSwitchHolder.adSwitchMgr.getAdIndex(AdSwitchIndex
                .INDEX_DIALOG_INFO_AD),
            "DailyRecBannerAdMgr",
            PopCtrSwitch,
            activity = activityRef?.get()
        )
    }

    override fun onCleared() {
        dailyRecBannerAd.release()
    }
}

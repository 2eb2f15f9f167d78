/*
 * Show callbacks for MsdkFullVideoAdData. An error clears the loading flag, detaches the manager's
 * current load listener and shows a failure toast.
 */
package ad.reward.ui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.ad.reward_video.VideoCoverActivity
import com.prisanex.xeffect.R
import core.sdk.ads.module.source.MsdkFullVideoAdData
import core.sdk.common.util.ToastUtil

class RewardFullVideoListener(
    private val manager: RewardVideoAdManager,
    private val loadingState: MutableLiveData<Boolean>?,
    private val activity: Activity
) : MsdkFullVideoAdData.ShowListener {


    override fun onVideoError() {
        loadingState?.setValue(false)
        manager.removeAdListener(manager.adLoader)
        ToastUtil.show(R.string.result_ad_load_fail, Toast.LENGTH_SHORT)

    }

    /**
     * Opens VideoCoverActivity from the manager's weakly held activity without checking showCover;
     * if that activity has been collected, nothing starts.
     */
    override fun onVideoComplete() {
        manager.activityRef.get()?.let {
            it.startActivity(Intent(it, VideoCoverActivity::class.java))
        }
    }
}

/*
 * Show callbacks for CallbackVideoAdData. They match the full-video listener, except that on error
 * they also finish the caller's activity when adType is 12.
 */
package ad.reward.ui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.ad.reward_video.VideoCoverActivity
import com.prisanex.xeffect.R
import core.sdk.ads.module.source.CallbackVideoAdData
import core.sdk.common.util.ToastUtil

class RewardVideoCompleteListener(
    private val manager: RewardVideoAdManager,
    private val loadingState: MutableLiveData<Boolean>?,
    private val adType: Int,
    private val activity: Activity
) : CallbackVideoAdData.ShowListener {

    override fun onVideoError() {
        loadingState?.setValue(false)
        manager.removeAdListener(manager.adLoader)
        ToastUtil.show(R.string.result_ad_load_fail, Toast.LENGTH_SHORT)

        // 12 is the value onAdShow reports for ActivityVideoAdData, and the observer's onError
        // finishes the activity on the same value.
        if (adType == 12) {
            activity.finish()
        }
    }

    override fun onVideoComplete() {
        manager.activityRef.get()?.let {
            it.startActivity(Intent(it, VideoCoverActivity::class.java))
        }
    }
}

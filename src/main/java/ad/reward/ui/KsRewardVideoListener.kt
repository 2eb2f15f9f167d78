/*
 * Show callbacks for KsRewardVideoAdData. On a playback error they clear the loading flag, detach
 * the manager's current load listener and show a failure toast; on completion they complete a new
 * RewardTask.
 */
package ad.reward.ui

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.prisanex.xeffect.R
import core.sdk.ads.module.source.KsRewardVideoAdData
import core.sdk.common.util.ToastUtil
import core.stat.reward.task.RewardTask

class KsRewardVideoListener(
    private val loadingState: MutableLiveData<Boolean>?,
    private val manager: RewardVideoAdManager
): KsRewardVideoAdData.ShowListener {

        override fun onVideoError() {
            loadingState?.setValue(false)
            manager.removeAdListener(manager.adLoader)
            ToastUtil.show(R.string.result_ad_load_fail, Toast.LENGTH_SHORT)
        }

        override fun onVideoComplete() {
            RewardTask().complete()
        }

}

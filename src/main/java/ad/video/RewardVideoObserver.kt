/*
 * Follows one reward video request and reports its stages through resultLiveData: 1 on subscribe,
 * -1 on error and 2 on complete. Error and complete both clear the presenter's adListener, and an
 * error also shows a toast.
 */
package ad.video

import adsdk.module.data.ActivityVideoAd
import core.sdk.ads.module.source.AdData
import adsdk.module.data.PresetVideoAd
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.common.base.util.NetworkUtils
class RewardVideoObserver(@JvmField val resultLiveData: MutableLiveData<Int>?,
                          @JvmField val presenter: RewardVideoLoader,
                          @JvmField val data: List<Any>) : Observer<Any> {

    /**
     * t must be an AdData and data[0] an Int reward value, or the casts throw; an ActivityVideoAd
     * is skipped when the presenter's activity is gone, and other AdData types are ignored.
     */
    override fun onNext(t: Any) {
        val adData = t as AdData
        val activity = presenter.activityRef.get()
        if (adData is ActivityVideoAd) {
            activity?.let { adData.show(it, data[0] as Int) }
        } else if (adData is PresetVideoAd) {
            adData.rewardValue = data[0] as Int
            adData.show()
        }
    }

    override fun onSubscribe(d: Disposable) {
        resultLiveData?.let { it.value = 1 }
    }

    override fun onError(e: Throwable) {
        resultLiveData?.let { it.value = -1 }
        presenter.clearListener(presenter.adListener)
        NetworkUtils.toast("\u7f51\u7edc\u5361\u987f\uff0c\u7a0d\u540e\u518d\u8bd5")
    }

    override fun onComplete() {
        resultLiveData?.let { it.value = 2 }
        presenter.clearListener(presenter.adListener)
    }

}

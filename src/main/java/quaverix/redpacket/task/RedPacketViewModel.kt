package quaverix.redpacket.task

import android.app.Application
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import coolsdk.lib.money.QuaveRixViewModel
import coolsdk.lib.money.QuaveRixViewModelFactory
import coolsdk.lib.money.livedata.CoinBalanceLiveData
import coolsdk.lib.money.net.ApiFactory
import lib.suite.money.task.CoinTask
import coolsdk.lib.task.core.coin.tasks.CardTask
import coolsdk.lib.task.core.coin.tasks.RewardVideoTask
import coolsdk.lib.task.core.coin.tasks.ScratchTask
import coolsdk.lib.task.core.coin.tasks.WatchVideoTask
import io.reactivex.disposables.Disposable

class RedPacketViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * attempts starts at 1 and is changed only by handleErrorStatus, to -1.
     */
    internal val attemptsLiveData = MutableLiveData<Int>(1)
    internal val remainingTimesLiveData = MutableLiveData<Int>(0)
    var watchVideoTaskLiveData = MutableLiveData<WatchVideoTask>()
    var watchRewardTaskLiveData = MutableLiveData<RewardVideoTask>()
    var scratchTaskLiveData = MutableLiveData<ScratchTask>()
    var cardTaskLiveData = MutableLiveData<CardTask>()
    var watchVideoLimitLiveData: CoinBalanceLiveData<Int> = CoinBalanceLiveData()
    internal val quaveRixRepo = QuaveRixRepo(ApiFactory.create())
    internal val coolViewModel: QuaveRixViewModel
    val userInfoLiveData: CoinBalanceLiveData<UserInfo>
    internal var subscription: Disposable? = null

    /**
     * Clears the repo's requests and disposes the subscription. It is then nulled so it is not
     * disposed twice.
     */
    override fun onCleared() {
        quaveRixRepo.clear()
        if (this.subscription != null) {
            this.subscription!!.dispose()
        }
        this.subscription = null
    }

    companion object {
        internal fun updateUserInfo(viewModel: RedPacketViewModel, userInfo: UserInfo?) {
            viewModel.userInfoLiveData.setValue(userInfo)
        }

        /**
         * A null task list leaves every task LiveData untouched.
         */
        internal fun applyTaskConfig(viewModel: RedPacketViewModel, items: SparseArray<CoinTask>?) {
            if (items == null) {
                return
            }
            // getTaskItem picks the task for the current obtain count, not a fixed id.
            var temp: CoinTask? = ScratchUtils.getTaskItem(items, "key_task_watch_video")
            viewModel.watchVideoTaskLiveData.value = temp as WatchVideoTask?
            val `val` = if (temp == null) null else temp.value
            // A missing or empty value falls back to a limit of 50. A non-numeric value makes
            // parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(`val`)) {
                viewModel.watchVideoLimitLiveData.value = 50
            } else {
                viewModel.watchVideoLimitLiveData.value =
                    `val`?.let { Integer.parseInt(it) }
            }
            // Each cast accepts null, so a task that is not found sets its LiveData to null.
            temp = ScratchUtils.getTaskItem(items, "key_task_watch_reward")
            viewModel.watchRewardTaskLiveData.value = temp as RewardVideoTask?
            temp = ScratchUtils.getTaskItem(items, "key_task_scratch")
            viewModel.scratchTaskLiveData.value = temp as ScratchTask?
            temp = ScratchUtils.getTaskItem(items, "key_task_card")
            viewModel.cardTaskLiveData.value = temp as CardTask?
        }

        internal fun handleErrorStatus(viewModel: RedPacketViewModel, status: Int?) {
            // Only status -1 changes attempts; null or any other status leaves it as it is.
            if (status != null && status == -1) {
                viewModel.attemptsLiveData.value = -1
            }
        }
    }

    init {
        val weakReference = QuaveRixViewModelFactory().get(QuaveRixViewModel::class.java)
        this.coolViewModel = weakReference as QuaveRixViewModel
        // Starts empty; updateUserInfo fills it.
        this.userInfoLiveData = CoinBalanceLiveData()
    }

}

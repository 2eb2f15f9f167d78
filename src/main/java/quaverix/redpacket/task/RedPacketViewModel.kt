/*
 * Holds the red-packet task page's state. TaskLoader follows the shared CoolViewModel's lottery
 * state and, once loaded, publishes the coin tasks keyed by taskId. update(items) then resolves
 * the four tasks through ScratchUtils.getTaskItem and reads redeem_amount from the settings. Many
 * getters are aliases for the same LiveData, so a write under either name reaches the same
 * observers. onCleared clears the repo and disposes the stored coin subscription.
 */
package quaverix.redpacket.task

import android.app.Application
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import app.core.money.live.ValueLiveData as CoinBalanceLiveData
import core.lib.money.data.ApiServices
import androidx.lifecycle.MediatorLiveData
import com.nordelor.libcoolmoney.SettingMgr
import com.nordelor.libcoolmoney.task.AbsTask
import coolsdk.lib.money.net.result.Resource
import lib.suite.money.task.CoinTask
import coolsdk.lib.task.core.coin.tasks.CardTask
import coolsdk.lib.task.core.coin.tasks.RewardVideoTask
import coolsdk.lib.task.core.coin.tasks.ScratchTask
import coolsdk.lib.task.core.coin.tasks.WatchVideoTask
import io.reactivex.disposables.Disposable

class RedPacketViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts at 1; handleErrorStatus only ever sets it to -1.
     */
    internal val attemptsLiveData = MutableLiveData<Int>(1)
    internal val remainingTimesLiveData = MutableLiveData<Int>(0)
    var watchVideoTaskLiveData = MutableLiveData<WatchVideoTask>()
    var watchRewardTaskLiveData = MutableLiveData<RewardVideoTask>()
    var scratchTaskLiveData = MutableLiveData<ScratchTask>()
    var cardTaskLiveData = MutableLiveData<CardTask>()
    /**
     * Becomes 50 when the watch-video task's value is empty, otherwise that value parsed as an
     * int.
     */
    var watchVideoLimitLiveData: CoinBalanceLiveData<Int> = CoinBalanceLiveData()
    internal val quaveRixRepo = QuaveRixRepo(ApiServices.get())
    internal val coolViewModel: CoolViewModel
    val userInfoLiveData: CoinBalanceLiveData<UserInfo>
    internal var subscription: Disposable? = null

    /** The page's task list from the coin server (the app-wide money view model's). */
    val loader by lazy { TaskLoader(coolViewModel) }
    /** The page's panels (1 loading, 2 content, -1 error) and the red-packet video's load state. */
    val loadState = MutableLiveData<Int>()
    /**
     * Also exposed as status; both names refer to the same object.
     */
    val redeemState = MutableLiveData<Int>()
    val status: MutableLiveData<Int> get() = redeemState
    /** The cash the red packets can be redeemed at, as the coin server's settings give it. */
    val redeemAmount = MutableLiveData<Double>()
    val userInfo: CoinBalanceLiveData<UserInfo> get() = userInfoLiveData
    val watchVideo: MutableLiveData<WatchVideoTask> get() = watchVideoTaskLiveData
    val watchVideoTask: MutableLiveData<WatchVideoTask> get() = watchVideoTaskLiveData
    val reward: MutableLiveData<RewardVideoTask> get() = watchRewardTaskLiveData
    val rewardTask: MutableLiveData<RewardVideoTask> get() = watchRewardTaskLiveData
    val scratch: MutableLiveData<ScratchTask> get() = scratchTaskLiveData
    val card: MutableLiveData<CardTask> get() = cardTaskLiveData
    /**
     * Reads and writes subscription, so onCleared disposes whatever was stored under either name.
     */
    var coinSub: Disposable?
        get() = subscription
        set(value) { subscription = value }

    fun update(items: SparseArray<CoinTask>?) {
        applyTaskConfig(this, items)
        // This runs even when items is null. It yields null for a missing or non-numeric setting:
        // "1.5" gives 1.5, "abc" gives null.
        redeemAmount.value = SettingMgr.instance.value.settings["red_packet"]?.get("redeem_amount")?.toDoubleOrNull()
    }

    fun update(status: Int?) = handleErrorStatus(this, status)

    fun update(userInfo: UserInfo?) = updateUserInfo(this, userInfo)

    /**
     * Follows the money view model's task list: resource is its load state, dataLoaded the coin
     * tasks once loaded (with the user's cash read again), showError -1 when it failed.
     */
    class TaskLoader(private val coolViewModel: CoolViewModel) {
        val resource = MediatorLiveData<Resource<List<AbsTask>>>()
        val dataLoaded = MutableLiveData<SparseArray<CoinTask>>()
        val showError = MutableLiveData<Int>()

        init {
            // Each lottery state change is copied to resource. A MediatorLiveData source is only
            // observed while resource itself has an active observer.
            resource.addSource(coolViewModel.lotteryState) {
                resource.value = it
                if (it?.status == 2) {
                    val tasks = SparseArray<CoinTask>()
                    // Non-CoinTask entries are dropped, and a later task with the same taskId
                    // overwrites an earlier one.
                    it.data?.filterIsInstance<CoinTask>()?.forEach { task -> tasks.put(task.taskId, task) }
                    dataLoaded.value = tasks
                    // User info is reloaded every time a loaded state arrives.
                    coolViewModel.loadUserInfo()
                } else if (it?.status == -1) {
                    showError.value = -1
                }
            }
            // Starts a load only when the state is not already loaded, so reusing an existing load
            // avoids a second request.
            if (coolViewModel.lotteryState.value?.status != 2) coolViewModel.loadAllLottery()
        }

        fun retry() = coolViewModel.loadAllLottery()
    }

    override fun onCleared() {
        quaveRixRepo.clear()
        if (this.subscription != null) {
            this.subscription!!.dispose()
        }
        // Nulled after disposing, so a later onCleared finds nothing left to dispose.
        this.subscription = null
    }

    companion object {
        internal fun updateUserInfo(viewModel: RedPacketViewModel, userInfo: UserInfo?) {
            viewModel.userInfoLiveData.setValue(userInfo)
        }

        internal fun applyTaskConfig(viewModel: RedPacketViewModel, items: SparseArray<CoinTask>?) {
            if (items == null) {
                return
            }
            // The chosen task id depends on the obtain count stored for the key.
            var temp: CoinTask? = ScratchUtils.getTaskItem(items, "key_task_watch_video")
            viewModel.watchVideoTaskLiveData.value = temp as WatchVideoTask?
            val `val` = if (temp == null) null else temp.value
            // isEmpty covers both null and "". A non-numeric value such as "abc" makes parseInt
            // throw NumberFormatException.
            if (TextUtils.isEmpty(`val`)) {
                viewModel.watchVideoLimitLiveData.value = 50
            } else {
                viewModel.watchVideoLimitLiveData.value =
                    `val`?.let { Integer.parseInt(it) }
            }
            temp = ScratchUtils.getTaskItem(items, "key_task_watch_reward")
            viewModel.watchRewardTaskLiveData.value = temp as RewardVideoTask?
            temp = ScratchUtils.getTaskItem(items, "key_task_scratch")
            viewModel.scratchTaskLiveData.value = temp as ScratchTask?
            temp = ScratchUtils.getTaskItem(items, "key_task_card")
            viewModel.cardTaskLiveData.value = temp as CardTask?
        }

        internal fun handleErrorStatus(viewModel: RedPacketViewModel, status: Int?) {
            // Only -1 has an effect; every other status leaves attemptsLiveData unchanged.
            if (status != null && status == -1) {
                viewModel.attemptsLiveData.value = -1
            }
        }
    }

    init {
        // Initializers run in textual order, so the earlier property initializers run before this
        // block. loader is lazy and reads coolViewModel only on first access, which comes after it
        // has been set here.
        val weakReference = CoolViewModelProvider().get(CoolViewModel::class.java)
        this.coolViewModel = weakReference as CoolViewModel
        this.userInfoLiveData = CoinBalanceLiveData()
    }

}

/*
 * Owns the money page's requests and their outcomes. Claims go through the task's calls on repo.
 * Each outcome either posts the coins to rewardInfo for the page to observe or shows a toast for a
 * failure. Several properties are other names for one object, so a write through any of them is
 * seen through all. Double-award events from the app bus land in doubleAwardEvent until the model
 * is cleared.
 */
package app.feature.money

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.prisanex.xeffect.ui.money.DailyVideoRewardCallback
import core.lib.money.data.ApiServices
import io.reactivex.android.schedulers.AndroidSchedulers
import lib.common.core.AppViewModelProvider
import lib.money.CoolMoneyManager
import lib.money.ui.reward.CoinRewardInfo
import lib.money.ui.signin.dialog.DoubleAwardEvent
import lib.suite.money.task.ClaimResult
import lib.suite.money.task.CoinTask

/**
 * The money page's state. contentStatus and loadStatus: 1 loading, 2 done, -1 failed. The task
 * list and coins are the app-wide ones (taskManager); they are loaded when the page first opens.
 */
class MoneyViewModel : ViewModel() {
    /**
     * Taken from the app-wide provider, so it outlives this model and is shared with other
     * screens.
     */
    val taskManager: CoolViewModel = AppViewModelProvider().get(CoolViewModel::class.java)
    val rewardEvents = RewardEventRouter()
    /** The watched-video events by request code, under the exit page's name. */
    val taskEvents: RewardEventRouter get() = rewardEvents
    /** The same router, under the result pages' reward controller's name. */
    val eventBus: RewardEventRouter get() = rewardEvents
    val repo = QuaveRixRepo(ApiServices.get())
    val owner: QuaveRixRepo get() = repo
    val contentStatus = MutableLiveData<Int>()
    val loadStatus = MutableLiveData<Int>()
    /** What a reward video reports its load state to (1 loading, 2 shown, -1 failed). */
    val rewardHelper: MutableLiveData<Int> get() = loadStatus
    val rewardOwner: MutableLiveData<Int> get() = loadStatus
    /** Coins just paid, for the award dialog; rewardData is the same, as the task callbacks post it. */
    val rewardInfo = MutableLiveData<CoinRewardInfo?>()
    val rewardData: MutableLiveData<CoinRewardInfo?> get() = rewardInfo
    val doubleAwardEvent = MutableLiveData<DoubleAwardEvent>()
    /**
     * The subscription starts at construction. Events are moved to the main thread because
     * setValue may only be called there.
     */
    private val doubleAwardDisposable = EventBus.getInstance().toObservable(DoubleAwardEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { doubleAwardEvent.value = it }

    init {
        // Lotteries load only when their state is not already 2. User info reloads every time the
        // model is created.
        if (taskManager.lotteryState.value?.status != 2) taskManager.loadAllLottery()
        taskManager.loadUserInfo()
    }

    /** Takes the award of a claimable task and shows the coins paid. */
    fun claim(task: CoinTask, entrance: String) {
        // showReward handles the result and the error separately, so either one, or both, can
        // show.
        task.obtainReward(repo) { result, error -> showReward(result, error, entrance) }
    }

    /** After its video or action: the task's step is done, its award taken and shown. */
    fun finishAndClaim(task: CoinTask, entrance: String) {
        task.execute(repo) { result, error -> showReward(result, error, entrance) }
    }

    /** The watch-a-video task after its video: the award it pays goes to the award dialog. */
    fun payVideoTask(task: CoinTask) {
        // The paying callback gets the outcome first, and a failure then also shows its toast.
        val paid = DailyVideoRewardCallback(this, task)
        task.execute(repo) { result, error ->
            paid(result, error)
            error?.let { showFailure(it) }
        }
    }

    private fun showReward(result: ClaimResult?, error: Throwable?, entrance: String) {
        // Only an award with content posts anything. Example: content "50" with entrance "2" posts
        // CoinRewardInfo("2", "50").
        result?.firstAward?.content?.let { rewardInfo.value = CoinRewardInfo(entrance, it) }
        error?.let { showFailure(it) }
    }

    /** A refused or failed request: its message, and nothing else changes. */
    fun showFailure(error: Throwable) {
        // When the message is null, the toast falls back to the error's toString, which includes
        // the class name.
        Toast.makeText(CoolMoneyManager.getInstance().appContext, error.message ?: error.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onCleared() {
        // Disposing stops the bus from writing into this model once it is gone; the repo is
        // cleared after that.
        doubleAwardDisposable.dispose()
        repo.clear()
    }
}

package app.feature.money

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import core.lib.money.data.repo.MoneyRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import lib.money.CoolMoneyManager
import lib.money.ui.reward.CoinRewardInfo
import lib.money.ui.signin.dialog.DoubleAwardEvent
import lib.suite.money.task.ClaimResult
import lib.suite.money.task.CoinTask
import shared.cool.money.CoolMoneyViewModel
import shared.cool.money.CoolMoneyViewModelFactory

/**
 * The money page's state. contentStatus and loadStatus: 1 loading, 2 done, -1 failed. The task
 * list itself is the app-wide one (taskManager); it is loaded when the page first opens.
 */
class MoneyViewModel : ViewModel() {
    val taskManager: CoolMoneyViewModel = CoolMoneyViewModelFactory().get(CoolMoneyViewModel::class.java)
    val moneyApi = CoolMoneyManager.getInstance().api
    val rewardEvents = RewardEventRouter()
    /** The watched-video events by request code, under the exit page's name. */
    val taskEvents: RewardEventRouter get() = rewardEvents
    /** The same router, under the result pages' reward controller's name. */
    val eventBus: RewardEventRouter get() = rewardEvents
    val repo: MoneyRepository = QuaveRixRepo(moneyApi)
    val owner: MoneyRepository get() = repo
    val contentStatus = MutableLiveData<Int>()
    val loadStatus = MutableLiveData<Int>()
    /** What a reward video reports its load state to (1 loading, 2 shown, -1 failed). */
    val rewardHelper: MutableLiveData<Int> get() = loadStatus
    val rewardOwner: MutableLiveData<Int> get() = loadStatus
    val rewardInfo = MutableLiveData<CoinRewardInfo?>()
    val doubleAwardEvent = MutableLiveData<DoubleAwardEvent>()
    private val doubleAwardDisposable = EventBus.getInstance().toObservable(DoubleAwardEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { doubleAwardEvent.value = it }

    init {
        if (taskManager.taskListResource.value?.status != 2) taskManager.loadTasks()
    }

    /** Claims a claimable task and shows the coins paid. */
    fun claim(task: CoinTask, entrance: String) {
        task.claimReward(moneyApi) { result, _ -> showReward(result, entrance) }
    }

    /** After its video: reports the task done, claims it and shows the coins paid. */
    fun finishAndClaim(task: CoinTask, entrance: String) {
        task.execute(repo) { result, _ -> showReward(result, entrance) }
    }

    private fun showReward(result: ClaimResult?, entrance: String) {
        result?.firstAward?.content?.let { rewardInfo.value = CoinRewardInfo(entrance, it) }
    }

    override fun onCleared() {
        doubleAwardDisposable.dispose()
    }
}

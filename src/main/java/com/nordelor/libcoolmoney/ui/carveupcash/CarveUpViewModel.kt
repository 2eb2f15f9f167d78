/*
 * Runs a two-slot sign-up-then-draw screen, with slots "first" and "second". Each slot moves
 * through states 0 to 3, which are rebuilt from flags and timestamps in CarveUpHelper's preference
 * store and published through LiveData. signUp records the sign-up time, refreshState turns the
 * next calendar day into the draw state, and drawLottery asks the matching task for a reward and
 * publishes the first award or an error. One Calendar on the helper is reused by refreshState and
 * updatePeopleCount, so its value holds only right after it is set.
 */
package com.nordelor.libcoolmoney.ui.carveupcash

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.lib.common.base.ContextHolder
import com.nordelor.base.bus.EventBus as RxBus
import com.nordelor.libcoolmoney.CoolViewModelProvider
import lib.cool.money.event.RewardEvent
import com.nordelor.libcoolmoney.ad.AdMgrHolder as SourceRequest
import app.lib.money.ad.banner.AdPosition as AwardSource
import app.lib.money.ad.banner.AdPosition as CheckInSource
import core.lib.money.data.ApiServices
import coolsdk.lib.money.net.result.Resource as LoadResult
import lib.cool.money.ui.carve.CarveUpHelper
import lib.cool.money.ui.carve.LocalTaskEvent
import lib.cool.money.ui.carve.RewardEventConsumer
import lib.cool.money.ui.carve.task.FirstLotteryTask
import lib.cool.money.ui.carve.task.RefreshTask
import lib.cool.money.ui.carve.task.SecondLotteryTask
import lib.cool.money.ui.carve.task.SignUpTask
import ad.BannerAdHandle as TreasureSource
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CarveUpViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Obtained from CoolViewModelProvider, not from a provider tied to this screen; the lottery,
     * sign-up and refresh tasks below are looked up from it.
     */
    private val coolViewModel: CoolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
    private val carveUpHelper: CarveUpHelper = CarveUpHelper()
    val firstTicketCount = MutableLiveData<Int>()

    //0:未报名，1:已报名，2：可抽奖，3：已抽奖
    val firstState = MutableLiveData<Int>()
    val secondState = MutableLiveData<Int>()

    /**
     * Simulated participant counts, filled by updatePeopleCount and recomputed only while a slot
     * is in state 0 or 1.
     */
    val firstPeopleCount = MutableLiveData<Int>()
    val secondPeopleCount = MutableLiveData<Int>()


    /**
     * Nullable casts: a missing task leaves the field null and the safe calls made on it are
     * skipped, while a task of another class throws ClassCastException during construction.
     */
    private val firstLotteryTask = coolViewModel.getTask(98) as FirstLotteryTask?
    private val secondLotteryTask = coolViewModel.getTask(96) as SecondLotteryTask?
    private val signUpTask = coolViewModel.getTask(97) as SignUpTask?
    private val refreshTask = coolViewModel.getTask(95) as RefreshTask?
    private val repo = QuaveRixRepo(ApiServices.get())
    val firstAwardResult = MutableLiveData(LoadResult<Award>(0))
    val secondAwardResult = MutableLiveData(LoadResult<Award>(0))
    val thirdAwardResult = MutableLiveData(LoadResult<Award>(0))
    val firstProgress = MutableLiveData(0)
    val secondProgress = MutableLiveData(0)

    /**
     * Each holder takes an id and a factory that builds its source from the app context with the
     * "CarveUp" tag; all three are released in onCleared.
     */
    var firstRequest = SourceRequest(10059) { id -> AwardSource(ContextHolder.context, 8003, id, "CarveUp") }
    var secondRequest = SourceRequest(10057) { id -> CheckInSource(ContextHolder.context, 8002, id, "CarveUp") }
    val thirdRequest = SourceRequest(10061) { id ->
        TreasureSource(
            ContextHolder.context, 9129, id, "CarveUp", true
        )
    }


    fun initState() {
        viewModelScope.launch {
            // refreshState publishes only through postValue, so it can run on the IO dispatcher.
            withContext(Dispatchers.IO) {
                refreshState("first")
                refreshState("second")
                // Written after both refreshes, so updatePeopleCount has just measured from the
                // previous visit; later calls start counting from now.
                carveUpHelper.store.prefs.edit().putLong("key_carve_last_show_time", CarveUpHelper.now()).apply()
            }
        }
    }

    /**
     * Clears the sign-up and drawn flags, then re-derives the state from them.
     */
    fun resetState(type: String) {
        if (type == "first") {
            carveUpHelper.store.putBoolean("key_carve_first_is_sign_up", false, true)
            carveUpHelper.store.putBoolean("key_carve_first_is_lottery", false, false)
        } else {
            carveUpHelper.store.putBoolean("key_carve_second_is_sign_up", false, true)
            carveUpHelper.store.putBoolean("key_carve_second_is_lottery", false, false)
        }
        refreshState(type)
    }

    fun signUp(type: String) {
        val localTaskEvent = LocalTaskEvent()
        if (type == "first") {
            // refreshState later reads this sign-up time to find the draw day, which is the next
            // calendar day.
            carveUpHelper.store.putBoolean("key_carve_first_is_sign_up", true, true)
            carveUpHelper.store.prefs.edit().putLong("key_carve_sign_up_first_time", CarveUpHelper.now()).apply()
            firstState.postValue(1)
        } else {
            carveUpHelper.store.putBoolean("key_carve_second_is_sign_up", true, true)
            carveUpHelper.store.prefs.edit().putLong("key_carve_sign_up_second_time", CarveUpHelper.now()).apply()
            secondState.postValue(1)
        }
        // The shared sign-up task step is finished and a LocalTaskEvent goes out on the bus for
        // either slot.
        signUpTask?.finishStep()
        RxBus.getDefault().bus.onNext(localTaskEvent)
    }

    /**
     * Not signed up gives 0 and drawn gives 3; otherwise the sign-up time chooses between 1, 2 or
     * a reset.
     */
    fun refreshState(type: String) {
        var stateLd: MutableLiveData<Int>
        var isSignUp: Boolean
        var isLottery: Boolean
        val isFirst = type == "first"
        if (isFirst) {
            stateLd = firstState
            isSignUp = carveUpHelper.store.prefs.getBoolean("key_carve_first_is_sign_up", false)
            isLottery = carveUpHelper.store.prefs.getBoolean("key_carve_first_is_lottery", false)
        } else {
            stateLd = secondState
            isSignUp = carveUpHelper.store.prefs.getBoolean("key_carve_second_is_sign_up", false)
            isLottery = carveUpHelper.store.prefs.getBoolean("key_carve_second_is_lottery", false)
        }
        if (!isSignUp) {
            stateLd.postValue(0)
            updatePeopleCount(type)
        } else if (isLottery) {
            stateLd.postValue(3)
        } else {
            val signTime = if (isFirst) {
                carveUpHelper.store.prefs.getLong("key_carve_sign_up_first_time", 0L)
            } else {
                carveUpHelper.store.prefs.getLong("key_carve_sign_up_second_time", 0L)
            }
            // Reuses the shared calendar to get sign-up time plus one day; for example, a sign-up
            // on the 3rd makes the 4th the draw day.
            carveUpHelper.calendar.timeInMillis = signTime
            carveUpHelper.calendar.add(Calendar.DAY_OF_YEAR, 1)

            // 今天是报名后的第二天
            if (carveUpHelper.isSameDay(CarveUpHelper.now(), carveUpHelper.calendar.timeInMillis)) {
                // One start-time key serves both slots, so whichever slot reaches its draw day
                // first stamps it for that day.
                val lastTime =
                    carveUpHelper.store.prefs.getLong("key_carve_award_start_time", 0L)
                if (!carveUpHelper.isSameDay(
                        lastTime,
                        CarveUpHelper.now()
                    )
                ) {
                    // 启动抽奖过程
                    carveUpHelper.store.prefs.edit().putLong(
                        "key_carve_award_start_time",
                        CarveUpHelper.now()
                    ).apply()
                    stateLd.postValue(2)
                } else if (carveUpHelper.lotteryRemainTime() <= 0L) {
                    resetState(type)
                } else {
                    stateLd.postValue(2)
                }
            } else {
                // Not the draw day: a sign-up from today keeps state 1, and any later day means
                // the draw day has passed, so the slot resets.
                val lastSignTime = if (isFirst) {
                    carveUpHelper.store.prefs.getLong("key_carve_sign_up_first_time", 0L)
                } else {
                    carveUpHelper.store.prefs.getLong("key_carve_sign_up_second_time", 0L)
                }
                // Day equality here compares yyyyMMdd strings formatted in the default time zone.
                val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                if (TextUtils.equals(format.format(Date(CarveUpHelper.now())), format.format(lastSignTime))) {
                    stateLd.postValue(1)
                    updatePeopleCount(type)
                } else {
                    resetState(type)
                }
            }
        }
    }

    /**
     * Builds a growing count: a random per-minute rate from the slot's range times the elapsed
     * minutes. On a new day it counts from midnight; for example, 09:30 with rate 2 gives
     * (9*60+30)*2 = 1140.
     */
    fun updatePeopleCount(type: String) {
        val per = if (type == "first") {
            carveUpHelper.firstRange.random()
        } else {
            carveUpHelper.secondRange.random()
        }
        carveUpHelper.calendar.timeInMillis = CarveUpHelper.now()
        val hour = carveUpHelper.calendar.get(Calendar.HOUR_OF_DAY)
        val minute = carveUpHelper.calendar.get(Calendar.MINUTE)
        val lastEventTime = carveUpHelper.store.prefs.getLong("key_carve_last_show_time", 0L)
        val current = if (carveUpHelper.isSameDay(
                CarveUpHelper.now(),
                lastEventTime
            )
        ) {
            carveUpHelper.calendar.timeInMillis = lastEventTime
            val lastHour = carveUpHelper.calendar.get(Calendar.HOUR_OF_DAY)
            (minute - carveUpHelper.calendar.get(Calendar.MINUTE) + (hour - lastHour) * 60) * per + if (type == "first") {
                carveUpHelper.store.prefs.getInt(
                    "key_carve_last_show_first_people_count",
                    0
                )
            } else {
                carveUpHelper.store.prefs.getInt(
                    "key_carve_last_show_second_people_count",
                    0
                )
            }
        } else {
            (hour * 60 + minute) * per
        }
        // The result becomes the baseline for the next same-day call.
        if (type == "first") {
            firstPeopleCount.postValue(current)
            carveUpHelper.store.putInt("key_carve_last_show_first_people_count", current, false)
        } else {
            secondPeopleCount.postValue(current)
            carveUpHelper.store.putInt("key_carve_last_show_second_people_count", current, false)
        }
    }


    override fun onCleared() {
        rewardSubscribe.dispose()
        firstRequest.release()
        secondRequest.release()
        thirdRequest.release()
        super.onCleared()
    }

    /**
     * A task already in state 3 resets the slot instead of asking again; otherwise a successful
     * obtainReward sets the drawn flag and state 3 and fills the award LiveData.
     */
    fun drawLottery(type: String) {
        if (type == "first") {
            if (firstLotteryTask?.stateData?.value == 3) resetState(type)
            else firstLotteryTask?.obtainReward(repo) { result: ActivityResult?, e: Throwable? ->
                if (result != null) {
                    carveUpHelper.store.putBoolean("key_carve_first_is_lottery", true, false)
                    firstState.postValue(3)
                    // Unlike postValue elsewhere, setValue is allowed only on the main thread; an
                    // empty award list becomes an IllegalStateException result.
                    firstAwardResult.value = result.awards.firstOrNull()?.let { LoadResult(it) }
                        ?: LoadResult(IllegalStateException("Activity result contains no award") as Throwable)
                } else {
                    firstAwardResult.value = LoadResult(e as Throwable)
                }
            }
        } else {
            if (secondLotteryTask?.stateData?.value == 3) resetState(type)
            else secondLotteryTask?.obtainReward(repo) { result: ActivityResult?, e: Throwable? ->
                if (result != null) {
                    carveUpHelper.store.putBoolean("key_carve_second_is_lottery", true, false)
                    secondState.postValue(3)
                    secondAwardResult.value = result.awards.firstOrNull()?.let { LoadResult(it) }
                        ?: LoadResult(IllegalStateException("Activity result contains no award") as Throwable)
                } else {
                    secondAwardResult.value = LoadResult(e as Throwable)
                }
            }
        }
    }

    /**
     * Builds tomorrow's month.day in GMT+08 and places it in the lottery-date string; for example,
     * Jan 31 gives "2.1".
     */
    fun getLotteryDate(context: Context): String {
        return Calendar.getInstance().let { calendar1 ->
            calendar1.timeZone = TimeZone.getTimeZone("GMT+08")
            calendar1.timeInMillis = CarveUpHelper.now()
            calendar1.add(Calendar.DAY_OF_MONTH, 1)
            "${calendar1.get(Calendar.MONTH) + 1}.${calendar1.get(Calendar.DAY_OF_MONTH)}"
        }.let { todayDayOfMonth ->
            context.getString(R.string.quaverix_carve_cash_lottery_date).format(
                todayDayOfMonth
            )
        }

    }

    private lateinit var rewardSubscribe: Disposable

    /**
     * Subscribes at construction and hands this view model to RewardEventConsumer; onCleared
     * disposes the subscription.
     */
    init {
        rewardSubscribe = RxBus.getDefault().toObservable(RewardEvent::class.java)
            .subscribe(RewardEventConsumer(this))
    }

}

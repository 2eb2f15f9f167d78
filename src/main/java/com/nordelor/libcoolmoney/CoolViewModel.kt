/*
 * Exposes the lottery tasks, user info, points and cash as live data. loadAllLottery fetches
 * activity details on the IO scheduler and handles them on the main thread. Entries with a task id
 * become tasks through TaskFactory and are indexed by id in taskArray. Entries without a task id
 * replace the global ad ids, settings and withdraw config. Points and cash change either through
 * MoneyChangedEvent from the event bus or through loadUserInfo, and onCleared disposes the bus
 * subscription.
 */
package com.nordelor.libcoolmoney

import android.util.SparseArray
import androidx.lifecycle.ViewModel
import app.core.money.MoneySdk
import app.core.money.ad.AdIdConfig
import app.core.money.event.MoneyChangedEvent
import app.core.money.live.ValueLiveData
import app.core.money.repo.ApiClient
import app.core.money.repo.ApiRequest
import coolsdk.lib.money.net.result.Resource
import app.core.money.task.TaskDataStore
import app.core.money.task.TaskFactory
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.task.AbsTask
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

class CoolViewModel : ViewModel() {
    val quaveRixRepo = QuaveRixRepo(ApiClient.getInstance())
    /**
     * As used here, state 0 is the initial value, 1 means a fetch is in flight and 2 means tasks
     * are loaded; the throwable constructor records a failure.
     */
    val lotteryState =
        ValueLiveData<Resource<List<AbsTask>>>(Resource(0))
    val taskArray =
        ValueLiveData<SparseArray<AbsTask>>()
    val userInfo =
        ValueLiveData<UserInfo>()
    val points = ValueLiveData<Double>(0.0)
    val cash = ValueLiveData<Double>(0.0)

    private val disposables = ArrayList<Disposable>()

    init {
        var obs: Disposable = EventBus.getInstance().toObservable(MoneyChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                points.value = it.points
                cash.value = it.cash
            })
        disposables.add(obs)
    }

    fun loadAllLottery() {
        // Drops a second call while one fetch is running; the !! relies on lotteryState always
        // holding a value, which its constructor guarantees.
        if (lotteryState.value!!.state == 1) return
        lotteryState.value =
            Resource(1)
        val adCallback = { data: List<ActivityDetail>?, throwable: Throwable? ->
            if (throwable == null) {
                //初始化工厂
                val context = MoneySdk.getInstance().context!!
                val userId = MoneySdk.getInstance().getUserId()
                // The task data store is created once and reused; on each successful fetch its
                // userId is reset and load is called.
                if (TaskDataStore.instance == null) {
                    TaskDataStore.instance = TaskDataStore(context)
                }
                TaskDataStore.instance?.userId = userId
                TaskDataStore.instance?.load()
                val factory = TaskFactory(TaskDataStore.instance as TaskDataStore)
                //加工data
                val filterList = ArrayList<AbsTask>(data!!.size)
                for (detail in data) {
                    try {
                        val extra = detail.extra ?: continue
                        // For example, an entry with taskId 5 becomes a task, or is dropped if
                        // createTask returns null; an entry with taskId 0 and ad_ids set refreshes
                        // the shared configs instead.
                        if (extra.taskId != 0) {
                            factory.createTask(detail)?.let { filterList.add(it) }
                            continue
                        }
                        // entries without a task id update the ad ids and configs
                        val adIds = extra.ad_ids ?: continue
                        val adIdConfig = AdIdConfig.getInstance()
                        // Each map is cleared before it is filled, so configs are replaced rather
                        // than merged, and the last config entry in the list wins.
                        adIdConfig.ids.clear()
                        adIdConfig.ids.putAll(adIds)
                        //获取SettingMgr，WithdrawConfigMgr
                        val settingMgr = SettingMgr.instance.value
                        val settings = extra.settings
                        // Settings are cleared even when the entry has none, so a config entry
                        // without settings empties them.
                        settingMgr.settings.clear()
                        if (settings != null) {
                            settingMgr.settings.putAll(settings)
                        }
                        val withdrawConfigMgr = WithdrawConfigMgr.instance.value
                        val withdrawConfig = extra.withdraw_config
                        withdrawConfigMgr.withdrawConfig.clear()
                        if (withdrawConfig != null) {
                            withdrawConfigMgr.withdrawConfig.putAll(withdrawConfig)
                        }
                    } catch (e: Exception) {
                        // entries that fail to convert are skipped
                    }
                }

                val array = SparseArray<AbsTask>()

                for (absTask in filterList) {
                    // If two tasks share an id, the later one wins in the array, while filterList
                    // keeps both.
                    array.put(absTask.taskId, absTask)
                }

                //清理Observer
                lotteryState.value?.run {
                    // Observers on the previous task list are removed before that list is
                    // replaced, so old task instances keep no observers attached.
                    this.data?.forEach { t -> t.clearObservers() }
                }

                taskArray.value = array
                lotteryState.value =
                    Resource(
                        2,
                        filterList,
                        null
                    )
            } else {
                lotteryState.value =
                    Resource(throwable)
            }
        }
        val request = ApiRequest(adCallback, true)
        val api = quaveRixRepo.apiClient.api
        val type: Type = object : TypeToken<List<ActivityDetail>>() {}.type
        // The work runs on IO and results arrive on the main thread, so the callback can set
        // LiveData values directly; doFinally calls onFinish after either success or error.
        request.disposable = api.get<List<ActivityDetail>>(null, type, "/api/v3/lottery")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { request.onFinish() }
            .subscribe({ request.onResult(it, null) }, { request.onResult(null, it) })
        quaveRixRepo.addRequest(request)
    }

    fun loadUserInfo() {
        // On error the current values stay as they are; a null points or cash value also leaves
        // the matching field unchanged.
        quaveRixRepo.getUserInfo { userInfo, error ->
            if (error == null) {
                this.userInfo.value = userInfo
                userInfo?.points?.let { points.value = it }
                userInfo?.cash?.let { cash.value = it }
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Only the event bus subscription is held here.
        disposables.forEach {
            it.dispose()
        }
        disposables.clear()
    }


    /**
     * The cast is unchecked, so asking for the wrong subtype fails only where the result is used;
     * the method returns null before loading finishes or when the id is absent.
     */
    fun <T : AbsTask> getTask(taskId: Int): T? {
        return taskArray.value?.get(taskId) as T?
    }
}

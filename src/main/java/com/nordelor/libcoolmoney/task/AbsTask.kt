/*
 * Models one reward task whose progress, claim count and display state live in LiveValue holders
 * that observers can watch. advanceProgress, onObtained and resetProgress change the counters,
 * send them to the reporter, and can then call updateState. updateState picks one of the three
 * STATE_FOR_* values and tells stateListener the old and new state. obtainReward sends one claim
 * request at a time through ActivityApi, and on success counts the claim. The init block fills
 * everything from an ActivityDetail.
 */
package com.nordelor.libcoolmoney.task

import android.content.Context
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import lib.common.core.AppViewModelProvider
import lib.common.core.lifecycle.LiveValue
import lib.common.core.net.DisposableCallback
import lib.common.core.net.api.ActivityApi
import lib.common.core.report.OnTaskStateChangeReporter
import io.reactivex.disposables.Disposable

/**
 * Called with the previous state first and the new state second, both STATE_FOR_* constants.
 */
typealias StateChangedListener = (Int, Int) -> Unit

/**
 * Subclasses can hook onComplete and onCountChanged, and can override the progress, claim and
 * label methods.
 */
abstract class AbsTask(appContext: Context, activity: ActivityDetail?) {
    /**
     * 任务状态监听
     */
    var stateListener : StateChangedListener? = null
    /**
     * 任务上报
     */
    var reporter: OnTaskStateChangeReporter? = null
    /**
     * 是否正在请求领取奖励
     */
    var requesting = false

    /**
     * 上下文
     */
    val appContext: Context = appContext

    var taskName = ""
    /**
     * Set from taskName only in init, so assigning taskName later does not update this holder; the
     * same holds for desc and descData.
     */
    var nameData = LiveValue<String>("")
        private set


    var desc = ""
    var descData = LiveValue<String>("")
        private set

    /**
     * 当前任务进度
     */
    var progressData = LiveValue<Int>(0)
        private set

    /**
     * 最大进度
     */
    var maxProgress = 0
    /**
     * 最大领取次数
     */
    var maxObtainCount = 0

    /**
     * 已领取次数
     */
    var obtainCountData = LiveValue<Int>(0)
        private set

    /**
     * 当前状态
     */
    var stateData = LiveValue<Int>(STATE_FOR_COMPLETE)
        /**
         * Starts at STATE_FOR_COMPLETE, so reset() does nothing until the state has moved
         * elsewhere.
         */
        private set

    /**
     * Remains "0" when the task is built without an activity.
     */
    var taskIdString = ""
    var taskId = 0
    var activityId = 0


    var coin : String? = null
    /**
     * 奖励
     */
    var awards : List<Award>? = null

    /**
     * 完成任务
     */
    fun complete()  {
        // Does nothing if the task is already completed, so onComplete and the listener fire once
        // per change into this state.
        if (stateData.value != STATE_FOR_COMPLETED) {
            val preState = stateData.value!!
            stateData.value = STATE_FOR_COMPLETED

            onComplete()

            // 回调
            stateListener?.invoke(preState, STATE_FOR_COMPLETED)
        }
    }

    open fun onComplete() {
    }

    /**
     * 重置任务
     */
    fun reset() {
        if (stateData.value != STATE_FOR_COMPLETE) {
            val preState = stateData.value!!
            stateData.value = STATE_FOR_COMPLETE

            // Passes the current claim count unchanged, so subclasses can refresh count-based UI
            // on every return to this state.
            onCountChanged(obtainCountData.value!!)

            // 回调
            stateListener?.invoke(preState, STATE_FOR_COMPLETE)
        }
    }

    open fun updateState() {

        // Example with maxObtainCount 3 and maxProgress 5: 1 claimed and progress 5 gives
        // STATE_FOR_GET; 1 claimed and progress 2 goes to reset(); 3 claimed goes to complete().
        // When maxObtainCount is 0, the task always completes.
        when {
            // 没有领取次数时直接完成
            maxObtainCount == 0 -> {
                complete()
            }
            // 可领取
            obtainCountData.value!! < maxObtainCount && progressData.value!! >= maxProgress -> {
                if (stateData.value != STATE_FOR_GET) {
                    val preState = stateData.value!!
                    stateData.value = STATE_FOR_GET

                    // 回调
                    stateListener?.invoke(preState, STATE_FOR_GET)
                }
            }
            // 未达到最大领取次数 且 进度未满
            obtainCountData.value!! < maxObtainCount ->                 reset()
            // 达到最大领取次数
            else ->                 complete()
        }

    }

    open fun onCountChanged(count: Int) {}

    open fun advanceProgress(amount: Int, shouldUpdate: Boolean) {
        // Clamps at maxProgress, so progress 4 plus 3 with a maximum of 5 stores 5; the sum has no
        // lower bound.
        progressData.value =
            progressData.value!!.plus(amount).let {
                if (it > maxProgress) maxProgress else it
            }


        reporter?.reportProgress(taskIdString, progressData.value!!)


        if (shouldUpdate) {
            updateState()
        }
    }

    open fun onObtained(content: String?, shouldUpdate: Boolean) {
        // 加1
        obtainCountData.value = obtainCountData.value!!.plus(1)
        // 清空进度
        progressData.value = 0

        reporter?.reportProgress(taskIdString, progressData.value!!)
        reporter?.reportObtainCount(taskIdString, obtainCountData.value!!)


        // 更新UI
        if (shouldUpdate) {
            updateState()
        }
    }

    open fun resetProgress(shouldUpdate: Boolean) {
        // Setting both counters to their maxima makes updateState take the completed branch.
        obtainCountData.value = maxObtainCount
        progressData.value = maxProgress

        reporter?.reportProgress(taskIdString, progressData.value!!)
        reporter?.reportObtainCount(taskIdString, obtainCountData.value!!)


        if (shouldUpdate) {
            updateState()
        }
    }

    open fun obtainReward(api: ActivityApi?, callback: ((ActivityResult?, Throwable?) -> Unit)?) : Disposable?{
        // Only one reward request may be pending, and none once the count reaches maxObtainCount
        // or when no api is given. In that case null is returned and the callback is never invoked.
        if (api != null && obtainCountData.value!! < maxObtainCount && !requesting) {
            // 置位
            requesting = true

            // 包装回调
            val cb = DisposableCallback(callback, true)

            // When throwable is null, the request is treated as successful.
            api.requestReward(activityId.toString()) { response: ActivityResult?, throwable: Throwable? ->
                if (throwable == null) {
                    // Cleared before onObtained and the callback run, so a caller may start
                    // another request from inside the callback.
                    requesting = false
                    // 取第一个奖励
                    val content = response?.firstAward?.content
                    // The base onObtained ignores content; only subclass overrides can use it.
                    onObtained(content, true)

                    // 通知调用方
                    cb.callback?.invoke(response, null)

                    // 请求后台更新
                    AppViewModelProvider().get(CoolViewModel::class.java)
                        .loadUserInfo()

                    // disposable， 执行一次后取消订阅
                    cb.dispose()


                } else {
                    requesting = false
                    // Only this error code forces the task into the completed state; all other
                    // errors leave progress and count unchanged.
                    if (throwable is LotteryApiException && throwable.code == 10014) {
                        // 重置状态并更新UI
                        resetProgress(true)
                    }
                    // 回调
                    cb.callback?.invoke(null, throwable)
                    cb.dispose()
                }
            }
            // Returned so the caller can hold the pending request and dispose of it.
            return cb
        }

        return null
    }

    fun clearObservers() {
        // Only the three watched holders are cleared; nameData and descData keep their observers.
        if (progressData.hasObservers() ) progressData.removeAllObservers()
        if (obtainCountData.hasObservers() ) obtainCountData.removeAllObservers()
        if (stateData.hasObservers() ) stateData.removeAllObservers()
    }

    /**
     * Any value that is not a known state maps to an empty label.
     */
    open fun getStateText(state: Int): String {
        return when (state) {
            STATE_FOR_GET -> "去领取"
            STATE_FOR_COMPLETE -> "去完成"
            STATE_FOR_COMPLETED -> "已完成"
            else -> ""
        }
    }


    companion object {
        /**
         * 可领取
         */
        const val STATE_FOR_GET = 2
        /**
         * 可完成
         */
        const val STATE_FOR_COMPLETE = 1
        /**
         * 已完成
         */
        const val STATE_FOR_COMPLETED = 3



        /**
         * Advances by exactly one step, and by default re-evaluates the state.
         */
        fun finishStep(task: AbsTask, shouldUpdate: Boolean = true) {
            task.advanceProgress(1, shouldUpdate)
        }

        /**
         * Compares by id and returns the task's own Award, taking the first match; returns null
         * when awards is null or no id matches.
         */
        fun findAward(task: AbsTask, award: Award): Award? {
            // 遍历奖励
            task.awards?.let {
                for (a in it) {
                    // 找到 id 相等的award
                    if (award.id == a.id) return a
                }
            }


            // 没有则返回null
            return null
        }
    }

    /**
     * 初始化
     */
    init {
        // taskId is still 0 at this point, so this gives "0"; the value is computed again at the
        // end once taskId is set.
        taskIdString = taskId.toString()
        if (activity != null) {
            // A non-null activity must carry extra with a taskId; otherwise `!!` throws
            // NullPointerException.
            taskId = activity.extra?.taskId!!
            activityId = activity.id
            activity.group
            activity.sequence

            taskName = activity.name ?: ""
            nameData.value = taskName

            coin = activity.extra?.coin ?: ""

            awards = activity.awards

            desc = activity.extra?.desc ?: ""
            descData.value = desc

            // Defaults to 1, so a single step fills the progress when the activity gives no
            // maximum.
            maxProgress = activity.extra?.max_progress ?: 1
            // The per-day claim limit becomes the claim cap used by updateState and obtainReward.
            maxObtainCount = activity.max_lottery_count_per_day

            activity.extra?.settings
            taskIdString = taskId.toString()
        }
    }
}

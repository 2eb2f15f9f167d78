/*
 * Drives a scratch-card reward screen by holding its LiveData, ad slots and scratch CoinTask, and
 * by opening a dialog for each step. onDataReady finds the task in the shared money view model
 * once. startScratch then either shows ScratchDialog, which reloads the guide and progress when it
 * finishes, or executes the task; the result opens ScratchPlayDialog, which closes the activity
 * when it finishes. The award methods push ScratchState values and hide progress. activity must be
 * assigned before any dialog method is called.
 */
package app.scratch.viewmodel

import android.app.Activity
import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.lib.ad.core.registry.AdRegistry
import core.lib.common.base.ContextHolder as AppContextHolder
import com.nordelor.libcoolmoney.CoolViewModel as MoneyViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider as MoneyViewModelProvider
import com.nordelor.libcoolmoney.ad.AdMgrHolder as AdSlot
import app.lib.money.ad.PopupAd
import app.lib.money.ad.banner.AdPosition
import app.lib.money.event.ScratchEvent
import core.lib.money.data.ApiServices
import com.nordelor.libcoolmoney.CloseDialogAdMgr as EventTracker
import lib.suite.money.task.CoinTask
import app.look.banner.BannerAdManager
import app.lib.money.ui.common.dialog.ScratchPlayDialog
import app.lib.money.ui.common.task.AwardTask
import quaverix.redpacket.task.ScratchUtils
import app.lib.money.ui.page.dialog.GuideDialog
import app.lib.money.ui.page.dialog.ScratchDialog
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import kotlin.random.Random

class ScratchViewModel : ViewModel() {

    // Core Activity
    lateinit var activity: Activity
    /**
     * Null until the first non-empty onDataReady; onChanceUsed, openScratchDialog and the
     * popupSlot factory all use task!!, so they need it to be set first.
     */
    var task: CoinTask? = null

    val moneyViewModel: MoneyViewModel =
        MoneyViewModelProvider().get(MoneyViewModel::class.java)

    var firstLoad = true

    // UI / Data LiveData
    val readyLive: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Holds 0 to show the progress indicator and 1 to hide it, as written by setProgressVisible.
     */
    val progressLive: MutableLiveData<Int> = MutableLiveData()
    val statusLive = MutableLiveData<Int>()
    val countLive = MutableLiveData(0)
    val chancesLive = MutableLiveData(0)

    val scratchStateLive: MutableLiveData<ScratchState> = MutableLiveData()
    val pointLabel = MutableLiveData("--")

    var repo = QuaveRixRepo(ApiServices.get())

    val topBanner = AdSlot(9137, BottomBannerFactory)             // 红包下方
    var bottomBanner = AdSlot(9134, DialogBannerFactory)
    /**
     * The factory reads task!!, so creating the popup ad before onDataReady has found a task
     * throws.
     */
    var popupSlot = AdSlot(9006) { spanIdx ->
        PopupAd(
            AppContextHolder.context,
            task!!,
            8004,
            spanIdx
        )
    }

    fun startScratch() {
        if (activity.isFinishing) return

        // A null task, or any status other than 2, shows ScratchDialog with the bottom banner;
        // only status 2 executes the task.
        if (task?.status?.value != 2) {
            ScratchDialog(activity, bottomBanner.get(), 1).apply {
                EventTracker.getInstance().onActivityAttached(activity)
                onFinish = ReloadCallback(this@ScratchViewModel)
            }.show()
        } else {
            task?.execute(repo, ResultCallback(this@ScratchViewModel))
        }
    }

    /**
     * Formats cash with two decimals, so 3.5 shows as 3.50; missing user info or cash shows 0.00.
     */
    fun updatePoint() {
        pointLabel.value = String.format(
            "%.2f",
            moneyViewModel.userInfo.value?.cash?.toDouble() ?: 0.0
        )
        "updatePoint：" + pointLabel.value
    }

    /**
     * With 5 chances and 2 used, this gives 3; a null used count leaves all 5.
     */
    private fun onChanceUsed(it: Int?) {
        chancesLive.value = task!!.chances - (it ?: 0)
    }

    /**
     * Status -1 restarts the scratch flow and then posts -1 with a zero count, and status 2 posts
     * 2 with a zero count; other values change nothing.
     */
    private fun onStatusChanged(it: Int?) {
        if (it != -1) {
            if (2 == it) {
                statusLive.postValue(2)
                countLive.postValue(0)
            }
        } else {
            startScratch()
            statusLive.postValue(-1)
            countLive.postValue(0)
        }
    }

    /**
     * Both loading methods set scratchStateLive directly, so they must run on the main thread;
     * they differ only in the loading flag.
     */
    fun showTaskLoading(task: AwardTask) {
        scratchStateLive.value = ScratchState(true, 0.0)
        setProgressVisible(false)
        task.update()
    }

    fun hideTaskLoading(task: AwardTask) {
        scratchStateLive.value = ScratchState(false, 0.0)
        setProgressVisible(false)
        task.update()
    }

    /**
     * Content 150 with coinRatio 100 gives 1.5. Null awards or null content count as 0,
     * non-numeric content throws NumberFormatException, and a coinRatio of 0 gives Infinity or
     * NaN.
     */
    fun onAwardReceived(task: AwardTask, coinRatio: Int) {
        var value = task.awards?.get(0)?.content

        if (value == null) value = "0"
        val coin = value.toDouble() / coinRatio

        // The upper bound is exclusive, so style is 1 or 2.
        val style = Random.nextInt(1, 3)
        scratchStateLive.value = ScratchState(false, coin, style)
        setProgressVisible(false)

        task.update()
        task.settle()
    }

    /**
     * Returns false without showing anything when the activity is finishing; otherwise it throws
     * if task is null or is not an AwardTask.
     */
    fun openScratchDialog(): Boolean {
        if (activity.isFinishing) return false

        val scratchTask = task!! as AwardTask
        val extra = ScratchUtils.getText("key_task_scratch")
        val dialog = ScratchPlayDialog(activity, scratchTask, extra).apply {
            onFinish = FinishActivityCallback(this@ScratchViewModel)
        }
        dialog.show()
        return true
    }

    /**
     * Only event type 8 has an effect: it restarts the scratch flow and shows progress.
     */
    private fun onScratchEvent(activity: Activity, it: ScratchEvent) {
        if (activity.isFinishing) return
        "receive type =" + it.type
        if (it.type == 8) {
            startScratch()
            setProgressVisible(true)
        }
    }

    fun showGuide() {
        GuideDialog().show(activity)
    }

    /**
     *
     * default = display progress
     *
     * @param display
     */
    fun setProgressVisible(display: Boolean = true) {
        if (display) {
            progressLive.value = 0
        } else {
            progressLive.value = 1
        }
    }

    fun onDataReady(lifecycleOwner: LifecycleOwner, taskMap: SparseArray<*>?) {
        // A null or empty map leaves firstLoad set, so a later non-empty call can still do the
        // setup.
        if (taskMap == null || taskMap.size() == 0) return
        if (firstLoad) {
            firstLoad = false
            // taskArray must already hold a value; the usedChances observer is tied to
            // lifecycleOwner.
            task = ScratchUtils.find(
                moneyViewModel.taskArray.value!!, "key_task_scratch"
            )
            task?.usedChances?.observe(lifecycleOwner, Observer<Int> { onChanceUsed(it) })
            statusLive.value = 2
            readyLive.value = true
        }
    }

    /**
     * Releases the popup and top slots, then cancels each banner's registry entry by holder id; a
     * banner with no ad object is skipped.
     */
    override fun onCleared() {
        popupSlot.release()
        topBanner.release()
        (topBanner.get() as BannerAdManager?)?.adObject?.let { AdRegistry.get().cancel(it.holder.id) }
        (bottomBanner.get() as AdPosition?)?.adObject?.let { AdRegistry.get().cancel(it.holder.id) }
    }
}

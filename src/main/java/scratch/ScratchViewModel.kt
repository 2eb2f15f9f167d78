/*
 * Holds the scratch page state: LiveData for loading, action state, step state, remaining chances,
 * awards and points, plus ad slots built from factories. The first time non-empty native ads
 * arrive, onBindAds picks task 18 and tracks its progress into remainingChances. Task and scene
 * events start claims and open dialogs. Their callbacks report back through stepState,
 * setButtonState and handleRewardError. activity must be assigned before any dialog or claim path
 * runs.
 */
package scratch

import android.app.Activity
import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import adkit.bridge.api.switcher.AdIndex
import lib.ad.manager.AdSwitchHolder
import app.lib.ad.core.AdManager
import core.lib.common.base.ContextHolder as AppContextHolder
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import lib.suite.money.R
import com.nordelor.libcoolmoney.ad.AdMgrHolder as AdSlot
import lib.suite.money.ad.FullScreenAd
import ad.video.RewardVideoLoader
import app.core.money.repo.ApiClient
import core.lib.money.data.repo.MoneyRepository as MoneyRepo
import lib.suite.money.event.SceneEvent
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.libcoolmoney.CloseDialogAdMgr as TaskFlag
import com.nordelor.libcoolmoney.api.exception.LotteryApiException as ApiException
import lib.suite.money.task.CoinTask
import app.lib.money.ui.page.dialog.GuideDialog
import app.lib.money.ui.page.dialog.ScratchDialog
import com.common.base.util.NetworkUtils
class ScratchViewModel() : ViewModel() {
    /**
     * lateinit, so reading it before assignment throws. showRuleDialog, handleSceneEvent and the
     * reward callbacks all read it.
     */
    lateinit var activity: Activity
    var coolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
    var repo: MoneyRepo = QuaveRixRepo(ApiClient.getInstance())

    var loading = MutableLiveData(false)
    var actionState = MutableLiveData<Int>()
    var stepState = MutableLiveData<Int>()

    /**
     * Both info banners read the same switch value but are built by different factories.
     */
    var infoDialogBanner = AdSlot(AdSwitchHolder.adSwitchMgr.getAdValue(AdIndex.INDEX_DIALOG_INFO_AD), DialogBannerFactory)
    var infoDialogBanner2 =
        AdSlot(AdSwitchHolder.adSwitchMgr.getAdValue(AdIndex.INDEX_DIALOG_INFO_AD), DialogBanner2Factory)
    var moneyRewardAd = AdSlot(
        AdSwitchHolder.adSwitchMgr.getAdValue(AdIndex.INDEX_MONEY_REWARD_AD)
    ) {
        // currentTask!! throws if this lambda runs before onBindAds has picked a task. it is
        // passed on as the loader's last argument. The same applies to the full-screen lambda
        // below.
        RewardVideoLoader(AppContextHolder.context, currentTask!!, 8004, it)
    }
    var fullScreenAd = AdSlot(
        AdSwitchHolder.adSwitchMgr.getAdValue(AdIndex.INDEX_FULL_SCREEN_AD)
    ) {
        FullScreenAd(AppContextHolder.context, currentTask!!, 8037, it)
    }
    /**
     * Built from the fixed value 10061 instead of a switch lookup.
     */
    val bottomBanner = AdSlot(10061, BottomBannerFactory)

    var progress = MutableLiveData<Int>()
    var remainingChances = MutableLiveData<Int>(0)
    var firstAward = MutableLiveData<Award>()
    var rewardAward = MutableLiveData<Award>()
    var currentTask: CoinTask? = null
    var pointsText = MutableLiveData<String>("--")

    /**
     * Makes onBindAds do the task lookup and observer setup only once per view model.
     */
    var firstLoad = true

    /**
     * When points is null, pointsText becomes "null", because toString is called on a nullable
     * Int.
     */
    fun updatePoints() {
        val pointValue = coolViewModel.points.value
        pointsText.value = pointValue?.toInt().toString()
        "updatePoint：${pointsText.value}"
    }

    /**
     * true maps to actionState 0 and false maps to 1. Calls without an argument give 0.
     */
    fun setButtonState(enable: Boolean = true) {
        if (enable) {
            actionState.value = 0
        } else {
            actionState.value = 1
        }
    }

    /**
     * Destroys the bottom banner and full-screen slots. For each info banner that has a current
     * ad, its ad id is released through AdManager.
     */
    override fun onCleared() {
        bottomBanner.destroy()
        infoDialogBanner.current()?.adBean?.let { b ->
            b.iAdInfo.adId.let { AdManager.getInstance().release(it) }
        }
        infoDialogBanner2.current()?.adBean?.let { b ->
            b.iAdInfo.adId.let { AdManager.getInstance().release(it) }
        }
        fullScreenAd.destroy()
    }

    companion object {
        fun onBindAds(
            viewModel: ScratchViewModel, lifecycleOwner: LifecycleOwner,
            nativeAds: SparseArray<*>?
        ) {
            // Acts only on the first call that has a non-null, non-empty ad array. Every other
            // call does nothing.
            if (nativeAds != null && nativeAds.size() != 0 && viewModel.firstLoad) {
                viewModel.firstLoad = false
                viewModel.currentTask = viewModel.coolViewModel.getTask(18)
                // The observer is bound to lifecycleOwner, so it stops when that owner is
                // destroyed. Each progress value recomputes the remaining chances.
                viewModel.currentTask?.progressLiveData?.observe(lifecycleOwner) {
                    updateRemaining(
                        viewModel,
                        it
                    )
                }
                viewModel.stepState.value = 2
                viewModel.loading.value = true
            }
        }

        fun updateRemaining(viewModel: ScratchViewModel, completed: Int?) {
            // For example, total 5 with 2 completed gives 3. A null progress counts as 0.
            viewModel.remainingChances.value =
                viewModel.currentTask!!.total - (completed ?: 0)
        }


        fun showRuleDialog(viewModel: ScratchViewModel) {
            // Skips showing the dialog while the activity is finishing.
            if (!viewModel.activity.isFinishing) {
                GuideDialog().show(viewModel.activity)
            }
        }

        fun handleTaskEvent(viewModel: ScratchViewModel, evt: TaskEvent) {
            "receive type =${evt.type}"
            // Only event type 3 is handled. It claims the reward of the task named by firstAward's
            // doubleTaskId.
            if (evt.type == 3) {
                val task = viewModel.firstAward.value?.let {
                    viewModel.coolViewModel.getTask<CoinTask>(it.doubleTaskId)
                }
                val status = task?.status?.value
                // status 3: the task is out of times
                if (status == null || status != 3) {
                    // Step 1 marks the claim as in flight, and ObtainRewardResult sets it back to
                    // 2.
                    viewModel.stepState.value = 1
                    task?.obtainReward(
                        viewModel.repo,
                        ObtainRewardResult(viewModel)
                    )
                } else {
                    NetworkUtils.showToast(R.string.netprofit_task_out_of_times)
                }

                // Runs in both branches, so the button is enabled whether or not a claim started.
                viewModel.setButtonState()
            }
        }

        fun handleSceneEvent(
            activity: Activity, viewModel: ScratchViewModel, evt: SceneEvent
        ) {
            // Checks the activity that was passed in, while the dialog below uses
            // viewModel.activity.
            if (activity.isFinishing) {
                return
            }
            "receive type =${evt.type}"
            // Scene type 9 opens the scratch dialog. Its rule click shows the guide and enables
            // the button.
            if (evt.type == 9) {
                if (!viewModel.activity.isFinishing) {
                    val dialog = ScratchDialog(
                        viewModel.activity, viewModel.infoDialogBanner2.current(), 1
                    )
                    TaskFlag.getInstance().onActivityAttached(viewModel.activity)
                    dialog.onRuleClick = ShowRuleAndRefresh(viewModel)
                    dialog.show()
                }
                viewModel.setButtonState()
            }
        }

        fun handleRewardError(viewModel: ScratchViewModel, throwable: Throwable) {
            // API code 10014 shows the out-of-times toast. Every other error shows the network
            // error toast.
            if (throwable is ApiException && throwable.code == 10014) {
                NetworkUtils.showToast(R.string.netprofit_task_out_of_times)
            } else {
                NetworkUtils.showToast(R.string.quaverix_net_work_error)
            }
            "obtainReward error ：${throwable.message}"
        }
    }
}

/*
 * Holds the state and dialog flow for the red packet scratch game screen, exposing observable
 * values for readiness, hints, counts, the game result and the formatted balance. The init block
 * creates every LiveData, a repository from the shared API service, and three ad managers whose
 * loader factories build banner and video loaders on demand. Callers must assign activity, and
 * task where it is used, before invoking the dialog methods. When scratches run out,
 * showEmptyDialog either offers the empty-coin dialog or claims the task reward and shows the
 * task-finish dialog. onCleared releases ad managers and evicts cached banner ad data.
 */
package com.nordelor.libcoolmoney.ui.games.scratch.red_packet

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.libcoolmoney.CloseDialogAdMgr
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.games.common.CloseAdDialogInvoker
import com.nordelor.libcoolmoney.ui.games.common.EmptyCoinDialog
import cool.ads.manager.cache.AdCache
import lib.shared.base.app.AppContext
import com.nordelor.libcoolmoney.CoolViewModelProvider
import lib.shared.money.admgr.AdMgr
import lib.shared.money.admgr.VideoAdLoader
import lib.shared.money.admgr.banner.DialogBannerAdLoader
import lib.shared.money.feature.game.scratch.model.GameResult
import lib.shared.money.feature.redpacket.ad.RedPacketBannerAdLoader
import lib.shared.money.feature.redpacket.dialog.RedPacketTaskFinishDialog
import lib.shared.money.feature.redpacket.task.RedPacketTask
import lib.shared.money.feature.redpacket.util.TaskTexts
import lib.shared.money.util.ApiServiceProvider

class RedPacketScratchViewModel : ViewModel() {

    /**
     * The balance shown on screen is read from this shared model's userInfo.
     */
    var coolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
    /**
     * Must be set before any dialog method runs, since each reads it without a guard.
     */
    lateinit var activity: Activity
    var task: AbsTask? = null

    var initialized = true
    lateinit var isReady: MutableLiveData<Boolean>
    lateinit var hintVisibility: MutableLiveData<Int>  // 引导提示显示的隐藏标记
    lateinit var extraHint : MutableLiveData<Int>
    lateinit var remainingCount : MutableLiveData<Int>
    lateinit var playCount : MutableLiveData<Int>
    lateinit var gameResult: MutableLiveData<GameResult>
    lateinit var balanceText: MutableLiveData<String>
    lateinit var repo: QuaveRixRepo

    val bottomBannerMgr: AdMgr<RedPacketBannerAdLoader>
    lateinit var gameDialogMgr: AdMgr<DialogBannerAdLoader>
    lateinit var videoAdMgr: AdMgr<VideoAdLoader>

    init {
        isReady = MutableLiveData(false)
        hintVisibility = MutableLiveData()
        extraHint = MutableLiveData()
        remainingCount = MutableLiveData(0)
        playCount = MutableLiveData(0)
        gameResult = MutableLiveData()
        balanceText = MutableLiveData("--")
        repo = QuaveRixRepo(ApiServiceProvider.get())
        // Each factory receives the manager's argument as it and passes it into the loader it
        // builds.
        bottomBannerMgr = AdMgr(9137) {
            RedPacketBannerAdLoader(AppContext.context, 8027, it, "RED_PACK_SCRATCH_BOTTOM_BANNER", true)
        }
        gameDialogMgr = AdMgr(9134) {
            DialogBannerAdLoader(AppContext.context, 8031, it, "AdMgrScratchDialogBanner2")
        }
        // This factory dereferences task with !!, so task must be non-null whenever the manager
        // creates its loader.
        videoAdMgr = AdMgr<VideoAdLoader>(9006) {
            VideoAdLoader(AppContext.context, task!!, 8004, it)
        }
    }

    override fun onCleared() {
        videoAdMgr.release()
        bottomBannerMgr.release()
        // Removes cached banner ad data by its source adId after release.
        bottomBannerMgr.getAdLoader()?.adData?.let { AdCache.getInstance().remove(it.source.adId) }
        gameDialogMgr.getAdLoader()?.adData?.let { AdCache.getInstance().remove(it.source.adId) }
        super.onCleared()
    }

    fun updateBalanceText() {
        //0.00
        val balance = coolViewModel.userInfo.value?.cash?.toDouble() ?: 0.00
        // A null user or cash falls back to 0.00, giving "0.00"; cash 3.5 gives "3.50". The
        // default locale decides the decimal separator.
        balanceText.value = String.format("%.2f", balance)
    }

    // 引导提示（0：显示，1：隐藏）
    fun setHintVisibility(flag: Boolean = true) {
        // The default true stores 0 and false stores 1.
        if (flag)
            hintVisibility.value = 0
        else
            hintVisibility.value = 1
    }

    fun showEmptyDialog() {
        if (activity.isFinishing) {
            return
        }
        val state = task?.stateData?.value
        // Any state other than 2, including null, leads to the empty-coin dialog.
        if (state == null || state != 2) {
            val dialog = EmptyCoinDialog(activity, gameDialogMgr.getAdLoader(), 1)
            CloseDialogAdMgr.getInstance().onActivityAttached(activity)
            //设置dismiss Callback
            dialog.dismissCallback = {
                showCloseAdDialog()
                setHintVisibility()
            }
            dialog.show()
        } else {
            // When state is 2, the reward is requested first, and the finish dialog opens in the
            // callback whatever the result arguments hold.
            task?.obtainReward(repo) { _, _ ->
                tryShowRedPacketTaskFinishDlg()
            }
        }
    }

    fun showCloseAdDialog() {
        var closeAdDialog = CloseAdDialogInvoker()
        closeAdDialog.show(activity)
    }

    /**
     * Returns false without showing anything if the activity is finishing, otherwise true after
     * show. task must be a RedPacketTask or the cast throws.
     */
    fun tryShowRedPacketTaskFinishDlg(): Boolean {
        if (activity.isFinishing) {
            return false
        }
        val dialog = RedPacketTaskFinishDialog(
            activity, task!! as RedPacketTask,
            TaskTexts.get("key_task_scratch")
        )
        // Completing the finish dialog closes the whole activity.
        dialog.finishCallback = {
            activity.finish()
        }
        dialog.show()
        return true
    }
}

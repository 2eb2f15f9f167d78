/*
 * Holds the scratch game's screen state as LiveData and owns the ad providers that its dialogs and
 * callbacks use. The action and callback classes read and write its fields. Reward callbacks set
 * rewardState, award and doubleAward, while dialog actions call closeAdDialog and setVisibility.
 * activity must be assigned before any member that reads it runs, and adTask before the video
 * factories build their ads. onCleared releases the bottom banner, both dialog ads and the
 * lose-coin video.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.games.common.CloseAdDialogInvoker
import lib.common.android.framework.message.toast.ToastUtils
import cool.config.manager.AbTestHolder
import adkit.core.AdController
import lib.shared.base.app.AppContext
import com.nordelor.base.util.AbTestUtil
import com.nordelor.libcoolmoney.CoolViewModelProvider
import lib.cool.money.ResStrings
import lib.cool.money.ad.AdProvider
import lib.cool.money.ad.SlotRewardAdLoseCoin
import lib.cool.money.ad.dialog.Slot2Banner
import lib.cool.money.ad.dialog.Slot2Dlg
import lib.cool.money.ad.video.SlotAdFull
import coolsdk.lib.money.net.ApiFactory
import core.lib.money.data.repo.MoneyRepository
import lib.cool.money.module.banner.slot.SlotBannerAd

class ScratchViewModel : ViewModel() {

    /**
     * lateinit, so reading it before assignment throws; closeAdDialog and the callbacks all read
     * it.
     */
    lateinit var activity: Activity

    val coolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)

    var active = true
    var adTask: AbsTask? = null
    val repo: MoneyRepository = QuaveRixRepo(ApiFactory.create())
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val visibility: MutableLiveData<Int> = MutableLiveData()
    val rewardState = MutableLiveData<Int>()
    val pendingCoin = MutableLiveData<Int>()
    val coinCount = MutableLiveData(0)
    val award = MutableLiveData<Award>()
    val doubleAward = MutableLiveData<Award>()
    /**
     * Shows "--" until updateCoinText writes the points value.
     */
    val coinText = MutableLiveData("--")

    val doubleDlgProvider = AdProvider(10057) {
        Slot2Dlg(
            AppContext.context, 8002, it, "AdMgrScratchDoubleDialog"
        )
    }

    val gameDlgProvider = AdProvider(10059) {
        Slot2Banner(
            AppContext.context, 8003, it, "AdMgrScratchDialogBanner2"
        )
    }
    /**
     * adTask!! throws if adTask is still null when this factory runs; the same holds for the
     * lose-coin factory below.
     */
    val videoProvider = AdProvider(10005) {
        SlotAdFull(
            AppContext.context, adTask!!, 8004, it
        )
    }
    val loseVideoProvider = AdProvider(10001) {
        SlotRewardAdLoseCoin(
            AppContext.context, adTask!!, 8037, it
        )
    }

    /**
     * 底部 banner
     */
    val bottomBanner = AdProvider(10061) {
        // The trailing lambda returns an A/B-test integer, with 100 as its default.
        SlotBannerAd(AppContext.context, 8041, it, "SCRATCH_BOTTOM_BANNER", true) {
            AbTestUtil.getInt(AbTestHolder.abTestMgr, 908, "page_ad", 100)
        }
    }

    fun closeAdDialog() {
        // Skips closing when the activity is already finishing.
        if (!activity.isFinishing) {
            CloseAdDialogInvoker().close(activity)
        }
    }

    /**
     * Dialog ads are released through AdController by their config module id. The ?. chains skip
     * providers that hold no ad.
     */
    override fun onCleared() {
        bottomBanner.destroy()
        val doubleDialog = doubleDlgProvider.get()
        doubleDialog?.ad?.let { ad -> AdController.getInstance().destroyAd(ad.config.moduleId) }
        val gameDialog = gameDlgProvider.get()
        gameDialog?.ad?.let { ad -> AdController.getInstance().destroyAd(ad.config.moduleId) }
        loseVideoProvider.destroy()
        super.onCleared()
    }

    /**
     * Copies the shared CoolViewModel's points into coinText as an integer string.
     */
    fun updateCoinText() {
        coinText.value = coolViewModel.points.value?.toInt().toString()
        coinText.value
    }

    fun showError(e: Throwable) {
        // Only a LotteryApiException with code 10014 gets the out-of-times toast. Every other
        // error, including other codes, gets the network-error toast.
        if (e is LotteryApiException && e.code == 10014) {
            ToastUtils.show(ResStrings.netprofit_task_out_of_times)
        } else {
            ToastUtils.show(ResStrings.quaverix_net_work_error)
        }
        e.message
    }

    /**
     * Writes 0 to visibility to show and 1 to hide; callers pass nothing to show.
     */
    fun setVisibility(show: Boolean = true) {
        if (show) {
            visibility.value = 0
        } else {
            visibility.value = 1
        }
    }

}

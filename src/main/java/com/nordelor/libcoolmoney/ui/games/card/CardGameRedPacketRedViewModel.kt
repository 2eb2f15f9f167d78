/*
 * Holds the red-packet card game screen's state: a loading flag, the award result, a status code
 * and two ad-manager holders, one for a bottom banner and one for a recommendation dialog. Nested
 * function-type classes serve as callbacks. The claim callback publishes the first award or shows
 * an error toast, and clears loading on both paths. The user-info callback sets status to 2, and
 * the dialog callbacks close the ad dialog or finish the activity. onCleared destroys the banner
 * and releases the dialog's ad module.
 */
package com.nordelor.libcoolmoney.ui.games.card

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.adsdk.core.AdModuleManager
import core.lib.common.base.ContextHolder as AppHolder
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.ad.AdMgrHolder
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.common.ad.manager.CommonAdManager
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import core.lib.money.data.ApiServices
import com.nordelor.libcoolmoney.ui.games.common.CloseAdDialogInvoker
import com.nordelor.ui.dialog.common.award.AwardDialog
import com.common.base.util.NetworkUtils.showToast as toast

class CardGameRedPacketRedViewModel : ViewModel() {
        val coolViewModel: CoolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
        val moneyRepo = QuaveRixRepo(ApiServices.get())
        // 加载状态
        var loading = MutableLiveData(false)
        // 领取结果
        var awardResult = MutableLiveData<Award>()
        var status = MutableLiveData<Int>()


        var awardDialogAd: AwardDialog? = null

/**
 * banner广告 位置：底部banner
 */
        val bottomBannerManger = AdMgrHolder(9137) {
        CommonAdManager(AppHolder.context, 8034, it, "RED_PACK_CARD_BOTTOM_BANNER", true)
    }
    var recDialogManger: AdMgrHolder<CommonAdManager> = AdMgrHolder(9134) {
        CommonAdManager(AppHolder.context, 8035, it, "RED_PACKET_CARD_REC_DLG")
    }

        override fun onCleared() {
            bottomBannerManger.destroy()

            // The dialog manager is not destroyed here; its ad module is released by moduleId, and
            // the safe calls skip this when no manager or controller exists.
            recDialogManger.getAdMgr()?.controller?.run {
                AdModuleManager.getInstance().release(params.moduleId)
            }
            super.onCleared()
        }

    // 领取结果回掉
    class LaunchCardGameEventCallback(private val viewModel: CardGameRedPacketRedViewModel) :
        (ActivityResult?, Throwable?) -> Unit {
        override fun invoke(result: ActivityResult?, error: Throwable?) {
            // 成功回调
            if (result != null) {
                val award = result.firstAward
                // setValue must run on the main thread; if firstAward is null, awardResult becomes
                // null.
                viewModel.awardResult.setValue(award)
            }
            // 错误回调
            else {
                // Code 10014 shows the out-of-times toast; any other error, including null, shows
                // the network-error toast.
                if (error is LotteryApiException && error.code == 10014) {
                    toast(R.string.netprofit_task_out_of_times)
                } else {
                    toast(R.string.quaverix_net_work_error)
                }

            }
            // postValue clears loading on both paths and, unlike setValue, may be called from any
            // thread.
            viewModel.loading.postValue(false)
        }
    }


    // 同步用户信息状态
    class LoadUserInfoCallback(private val viewModel: CardGameRedPacketRedViewModel) :
        (UserInfo?, Throwable?) -> Unit {
        override fun invoke(result: UserInfo?, error: Throwable?) {
            viewModel.status.setValue(2)
            if (result == null) {
                error.toString()
            }
        }
    }

    // 奖励弹框关闭时关闭广告弹框
    class AwardDialogAdCloseCallback(
        private val awardDialogAd: AwardDialog,
        private val viewModel: CardGameRedPacketRedViewModel,
        private val activity: Activity
    ) : () -> Unit {
        override fun invoke() {
            CloseAdDialogInvoker().close(activity)
        }
    }

    // 奖励弹框关闭时关闭广告弹框
    class AwardDialogCloseCallback(
        private val viewModel: CardGameRedPacketRedViewModel,
        private val activity: Activity
    ) : () -> Unit {
        override fun invoke() {
            CloseAdDialogInvoker().close(activity)
        }
    }

    // 红包领完弹框关闭时结束页面
    class RedPacketDoneDialogCallback(private val activity: Activity) : () -> Unit {
        override fun invoke() {
            activity.finish()
        }
    }
}

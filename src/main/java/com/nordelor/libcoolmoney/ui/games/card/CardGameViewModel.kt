/*
 * Holds the card game screen's state: a loading flag, the claimed award, the task being played, a
 * status code and a bottom-banner ad holder. The claim callback maps the response's first award
 * through AbsTask.findAward against currentTask, or shows an error toast. The user-info callback
 * sets status to 2. onCleared destroys the banner and then releases its ad module.
 */
package com.nordelor.libcoolmoney.ui.games.card

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nordelor.adsdk.core.AdModuleManager
import core.lib.common.base.ContextHolder as AppHolder
import core.lib.common.abtest.AbTestConfigs
import cool.config.manager.AbTestHolder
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
import com.nordelor.libcoolmoney.task.AbsTask
import com.common.base.util.NetworkUtils.showToast as toast

class CardGameViewModel : ViewModel() {
        val coolViewModel: CoolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
        val moneyRepo = QuaveRixRepo(ApiServices.get())
        // 加载状态
        var loading = MutableLiveData(false)
        // 领取结果
        var award = MutableLiveData<Award>()
        // 当前任务
        var currentTask: AbsTask? = null
        var status = MutableLiveData<Int>()


        /**
         * banner广告 位置：底部banner
         */
        val bottomBannerManger = AdMgrHolder(10061) {
            // The trailing lambda reads integer A/B config 908 under key page_ad, defaulting to
            // 100; because it is passed as a function, it is read whenever the manager calls it
            // rather than once here.
            CommonAdManager(AppHolder.context, 8042, it, "CARD_BOTTOM_BANNER", true) { AbTestConfigs.getIntValue(AbTestHolder.abTestMgr, 908, "page_ad", 100) }
        }

        override fun onCleared() {
            bottomBannerManger.destroy()
            bottomBannerManger.getAdMgr()?.controller?.run {
                AdModuleManager.getInstance().release(params.moduleId)
            }
            super.onCleared()
        }

    // 领取结果回掉
    class LaunchCardGameEventCallback(private val viewModel: CardGameViewModel) :
        (ActivityResult?, Throwable?) -> Unit {
            override fun invoke(result: ActivityResult?, error: Throwable?) {
                // Loading is cleared first with setValue, so this must run on the main thread; a
                // result whose firstAward is null leaves award unchanged.
                viewModel.loading.setValue(false)
                // 成功回调
                if (result != null) {
                    val firstAward = result.firstAward
                    if (firstAward != null) {
                        val cureentTask = viewModel.currentTask!!
                        viewModel.award.setValue(AbsTask.findAward(cureentTask, firstAward))
                    }
                }
                // 错误回调
                else {
                    // Code 10014 shows the out-of-times toast; any other error, including null,
                    // shows the network-error toast.
                    if (error is LotteryApiException && error.code == 10014) {
                        toast(R.string.netprofit_task_out_of_times)
                    } else {
                        toast(R.string.quaverix_net_work_error)
                    }

                }
            }
        }


    // 同步用户信息状态
    class LoadUserInfoCallback(private val viewModel: CardGameViewModel) : (UserInfo?, Throwable?) -> Unit {
        override fun invoke(result: UserInfo?, error: Throwable?) {
            viewModel.status.setValue(2)
            if (result == null) {
                error.toString()
            }
        }
    }
}

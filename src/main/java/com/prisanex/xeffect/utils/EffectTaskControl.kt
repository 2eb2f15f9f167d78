/*
 * Claims the unlock-effect reward of task 72 and, when the award has nonzero coins, shows a
 * doubling dialog whose button plays a rewarded ad. That ad reports through the view model's
 * rewardEventSender under id 3012, which the receiver registered in init answers by claiming the
 * doubled reward and showing a receive-coin dialog. The receiver is bound and registered at
 * construction, so it exists before obtainUnlockEffectReward can trigger an ad. Dialogs appear
 * only while the activity is non-null and not finishing.
 */
package com.prisanex.xeffect.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.nordelor.libcoolmoney.CloseDialogAdMgr
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.games.common.CloseAdDialogInvoker
import com.nordelor.libcoolmoney.ui.games.common.CoinDoubleDialog
import com.nordelor.libcoolmoney.ui.games.common.ReceiveCoinDialog
import com.prisanex.xeffect.App
import lib.effect.core.global.MoneyFeature
import app.core.xeffect.ui.ad.AdLoader
import app.feature.money.MoneyViewModel
import com.nordelor.base.utils.AbTestUtils
import lib.shared.base.app.AppContext
import cool.config.manager.AbTestHolder
import app.core.money.MoneySdk
import lib.shared.money.ad.AdMgrProvider
import core.lib.money.ad.dialog.DialogAdMgr
import lib.shared.money.ad.reward.RewardAdMgr
import lib.cool.money.net.ApiProvider
import lib.shared.money.task.unlock.UnlockTask

class EffectTaskControl(private val activity: FragmentActivity?) {
    private val tag: String = "EffectTaskControl"
    private val viewModel: MoneyViewModel
    /**
     * The unlock claim uses this repo, while the 3012 claim in init uses viewModel.repo.
     */
    private val repo = QuaveRixRepo(ApiProvider.get())
    /**
     * Null when task 72 is missing or is not an UnlockTask; obtainUnlockEffectReward then only
     * sets rewardState to 1.
     */
    private var unlockTask: AbsTask? = null
    /**
     * 1 while the unlock claim is in flight, 2 once its callback arrives, whether it succeeded or
     * failed.
     */
    private val rewardState = MutableLiveData<Int>()
    private val awardLiveData = MutableLiveData<Award>()

    /**
     * The builder gets the provider's argument as "it"; the doubling dialog takes its manager from
     * provide().
     */
    private val adMgrDoubleDlg =
        AdMgrProvider<DialogAdMgr>(10057) {
            DialogAdMgr(
                AppContext.context,
                9132,
                it,
                "AdMgrSavePicDoubleDialog"
            )
        }

    /**
     * Lazy, so the loader is created only when a receive-coin dialog first needs it; the lambda
     * reads A/B value "pop_ctr" with 100 as default.
     */
    private val recDialogBannerAdMgr by lazy {
        AdLoader(
            App.getContext(),
            18022,
            10059,
            "RecBannerAdMgr",
            {
                AbTestUtils.getInt(AbTestHolder.abTestMgr, 908, "pop_ctr", 100)
            }
        )
    }

    init {
        // Taken from the SDK's store owner, so the view model and its task manager are shared and
        // not scoped to this activity.
        viewModel = ViewModelProvider(MoneySdk.getViewModelStoreOwner()).get(MoneyViewModel::class.java)
        unlockTask = viewModel.taskManager.findTask(72) as? UnlockTask
        viewModel.rewardEventReceiver.bind(activity)

        //领取总币数回调
        viewModel.rewardEventReceiver.register(3012) {
            // Claims through the task carried by the event; only the first award's content is
            // shown.
            it.task.obtainReward(viewModel.repo) { result, _ ->
                result?.firstAward?.content?.let { content ->
                    if (activity != null && !activity.isFinishing) {
                        ReceiveCoinDialog(activity, recDialogBannerAdMgr, "4").show(content)
                    }
                }
            }
        }
    }

    /**
     * 解锁效果
     */
    fun obtainUnlockEffectReward() {
        // When the feature is off, nothing runs and rewardState stays unchanged.
        if (!MoneyFeature.isEnabled()) return
        val task = unlockTask
        rewardState.value = 1
        task?.obtainReward(repo) { result, exception ->
            rewardState.value = 2
            if (exception == null && result != null) {
                result.firstAward?.let { awardItem ->
                    val award = AbsTask.findAward(task, awardItem)
                    awardLiveData.value = award
                    // Content must be numeric text; a "0" or missing content shows no dialog.
                    val coin = awardLiveData.value?.content?.toInt()
                    if (coin != null && coin != 0) {
                        if (activity != null && !activity.isFinishing) {
                            CoinDoubleDialog(
                                activity,
                                adMgrDoubleDlg.provide(),
                                "4"
                            ).apply {
                                // The ad is shown with event id 3012, the id registered in init,
                                // so its completion leads to the receive-coin flow.
                                doubleClickListener = {
                                    // 制造双倍广告
                                    RewardAdMgr(App.getContext()!!, 73, 1047, 10009, doubleReward = true)
                                        .show(
                                            activity,
                                            viewModel.rewardEventSender,
                                            3012
                                        )
                                    dismiss()
                                }
                                awardLiveData.value?.let {
                                    setDataContent(it.doubleText)
                                }
                                // Attaches the close-ad manager to this activity before closeCall
                                // can request a close ad.
                                CloseDialogAdMgr.getInstance().onActivityAttached(activity)
                                closeCall = {
                                    CloseAdDialogInvoker().showCloseAd(activity)
                                }
                                setTotalCoinCount(coin)
                                show()
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows a coin reward dialog whose double-reward button plays a reward video, then shows the award
 * that follows. showRewardAd runs the coin task taken from the money view model and stores the
 * resolved award. It opens the double dialog when the award's content is a non-zero number. The
 * button loads the reward video under id 3012, and the listener set up in init waits for
 * TaskEvents under that same id, runs their task and shows the award in a banner dialog. Both
 * dialogs are shown only while the activity exists and is not finishing.
 */
package app.ads

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.syrovio.xeffect.App
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo

import app.ad.AdProvider
import app.ad.banner.ActivityBannerAdManager
import app.feature.money.MoneyViewModel
import core.lib.common.abtest.AbTestConfigs
import common.config.ad.AdSwitchIndex
import cool.config.manager.AbTestHolder
import lib.ad.manager.AdSwitchHolder
import core.lib.common.base.ContextHolder as AppContextHolder
import com.nordelor.libcoolmoney.CloseDialogAdMgr as AdPreloader
import lib.money.CoolMoneyManager as CoolMoney
import com.nordelor.libcoolmoney.ad.AdMgrHolder as DialogHolder
import core.lib.money.ad.dialog.DialogAdMgr as SavePicDoubleDialog
import ad.video.RewardVideoLoader
import core.lib.money.data.ApiServices as CoolMoneyApi
import core.lib.money.data.repo.MoneyRepository as MoneyRepo
import com.nordelor.libcoolmoney.event.TaskEvent
import lib.suite.money.task.CoinTask
import com.nordelor.libcoolmoney.task.AbsTask
import lib.suite.money.task.CoinTask as MoneyCoinTask
import com.nordelor.ui.dialog.common.award.AwardDialog as BannerDialog
import lib.money.ui.signin.dialog.GuideDialog
import lib.money.ui.signin.dialog.DoubleAwardDialog as RewardDialog

class MoneyRewardController(
    private val activity: FragmentActivity?,
) {
    var repo: MoneyRepo = QuaveRixRepo(
        CoolMoneyApi.getInstance()
    )

    /**
     * Created on first use, which only the banner dialog in the TaskEvent listener triggers. Its
     * pop_ctr value, default 100, is read from A/B test 908 each time the lambda runs.
     */
    private val bannerAd: ActivityBannerAdManager by lazy {
        ActivityBannerAdManager(
            App.appContext,
            18022,
            AdSwitchHolder.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_DIALOG_INFO_AD),
            "RecBannerAdMgr",
            { AbTestConfigs.getIntValue(AbTestHolder.abTestMgr, 908, "pop_ctr", 100) },
        )
    }

    private var loadingState = MutableLiveData<Int>()
    /**
     * Holds the last resolved award. The double dialog reads its coin count and doubled text from
     * here.
     */
    private var awardLiveData = MutableLiveData<Award>()

    /**
     * create() builds a dialog ad manager for the double reward dialog. It uses the same dialog ad
     * switch as the banner.
     */
    private var dialogHolder = DialogHolder(AdSwitchHolder.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_DIALOG_INFO_AD)) {
        SavePicDoubleDialog(
            AppContextHolder.context, 9132, it, "AdMgrSavePicDoubleDialog"
        )
    }

    private var coinTask: CoinTask?

    private var viewModel = ViewModelProvider(CoolMoney.getInstance()).get(MoneyViewModel::class.java)

    init {
        // Null when task 72 is missing or is not a CoinTask. In that case showRewardAd does
        // nothing beyond setting the loading state.
        coinTask = viewModel.taskManager.getTask<AbsTask>(72) as? MoneyCoinTask
        viewModel.eventBus.bind(activity)
        // Uses the same id 3012 that the reward video is loaded with. The task's first award
        // content is shown in a banner dialog that uses the lazy banner ad.
        viewModel.eventBus.listen<TaskEvent>(3012) { event ->
            event.task.execute(viewModel.owner) { rsp, throwable ->
                val award = rsp?.firstAward?.content
                if (award != null && activity != null && !activity.isFinishing) {
                    BannerDialog(activity, bannerAd, "4")
                        .show(award)
                }
            }
        }
    }

    /**
     * Does nothing when the insen ad is off. The loading state is set to 1 before the task check,
     * so with no coin task it stays at 1.
     */
    fun showRewardAd() {
        if (!AdProvider.isInsenAdEnabled()) {
            return
        }
        val coinTask = this.coinTask
        // 1: loading, 2: finished
        loadingState.value = 1
        if (coinTask == null) {
            return
        }
        coinTask.execute(repo) { rsp, throwable ->
            loadingState.value = 2
            val awards = rsp?.firstAward
            // After loading is marked finished, an error or an empty answer ends the flow with no
            // dialog.
            if (throwable != null || awards == null) {
                return@execute
            }
            val award = coinTask.resolve(awards)
            award?.let { awardLiveData.value = it }

            // Content 50 opens the dialog with 50, while 0 or a missing award shows nothing.
            val adCoin = awardLiveData.value?.content?.toInt()
            if (!(adCoin == 0 || adCoin == null)) {
                if (activity != null && !activity.isFinishing) {
                    val dialog = RewardDialog(activity, dialogHolder.create(), "4").apply {
                        // Loads the reward video with autoShow and the view model's rewardOwner,
                        // then closes this dialog. The result arrives at the init listener under
                        // 3012.
                        doubleRewardAction = {
                            RewardVideoLoader(
                                App.appContext!!,
                                73, 1047,
                                AdSwitchHolder.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_MONEY_REWARD_AD),
                                autoShow = true
                            ).load(activity, viewModel.rewardOwner, 3012)
                            dismiss()
                        }
                        awardLiveData.value?.let {
                            setContent(it.doubleText)
                        }
                        AdPreloader.getInstance().attach(activity)
                        onClose = {
                            GuideDialog().show(activity)
                        }
                    }
                    dialog.show(adCoin)
                }
            }
        }
    }
}

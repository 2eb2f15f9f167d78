/*
 * Shows an ad page in one of two modes, chosen by the exit type extra. Type 0 is an exit page that
 * closes once its ad closes, fails or is clicked. Any other type shows the saved picture and
 * reloads the ad after each close. onCreate reads the extras, builds the AdManager with ids for
 * the mode, sends statistics, sets up the views and starts the load, and the shared adListener
 * then places the ad in the container. When the reward switch is open, task 70's award can open a
 * double-coin dialog whose video uses id 3011, the same id the 3011 observer turns into a
 * receive-coin dialog.
 */
package com.prisanex.xeffect.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.nordelor.libcoolmoney.CloseDialogAdMgr
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.games.common.CloseAdDialogInvoker
import com.nordelor.libcoolmoney.ui.games.common.CoinDoubleDialog
import com.nordelor.libcoolmoney.ui.games.common.ReceiveCoinDialog
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.sdk.statistic.StatisticBean

import core.app.main.ad.RewardSwitch
import app.core.xeffect.ui.ad.AdLoader
import core.app.main.ad.manager.AdManager
import core.app.main.ad.manager.BannerSize
import com.prisanex.xeffect.analytics.StatisticHelper
import app.feature.money.MoneyViewModel
import common.util.AppGlobals
import core.lib.adsdk.engine.AdEngine
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskListenerBase
import core.lib.common.abtest.AbTestConfigs
import core.lib.common.base.ContextHolder
import cool.config.manager.AbTestHolder as AbTestSdk
import com.nordelor.libcoolmoney.ad.AdMgrHolder
import core.lib.money.ad.dialog.DialogAdMgr
import com.prisanex.xeffect.ad.reward.RewardAdLoader
import core.lib.money.data.ApiServices
import core.lib.money.data.repo.MoneyRepository
import app.lib.money.ui.common.task.AwardTask
import java.io.File

/**
 * Shows an ad when the app is left or after a picture has been saved,
 * and hands out the save-picture reward.
 */
class AppExitAdActivity : AppCompatActivity() {
    private val tag = "AppExitAdActivity"
    private var adManager: AdManager? = null

    companion object {

        /**
         * Extra key for the mode: 0 selects the exit page and any other value the saved-picture
         * page, and that value is also sent as the statistic entrance.
         */
        const val APP_EXIT_TYPE:String = "app_exit_type"

        @JvmStatic
        fun start(context: Context, exitType: Int,imgUrl: String?, activity: android.app.Activity? = null) {
            val intent = Intent(context, AppExitAdActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(APP_EXIT_TYPE, exitType)
            intent.putExtra("app_exit_img_url",imgUrl)
            (activity ?: context).startActivity(intent)
        }
    }

    /**
     * Looked up on every call, and used by the listener both to host the ad and to clear it after
     * a click.
     */
    fun getAdContainer(): ViewGroup {
        return findViewById(R.id.exit_app_ad_container)
    }

    /**
     * Set in onCreate; the award callbacks use it as the owner of ReceiveCoinDialog and as the
     * host of the double-reward video.
     */
    private var activityRef: AppExitAdActivity? = null
    var exitType: Int = 0
    private var imageUrl:String = ""
    private lateinit var moneyViewModel: MoneyViewModel
    private var moneyRepo: MoneyRepository? = QuaveRixRepo(ApiServices.get())
    private var rewardTask: AbsTask? = null
    /**
     * Set to 1 before the task 70 request starts and to 2 when it answers, whether with a result
     * or an error.
     */
    private val rewardStatus = MutableLiveData<Int>()
    private val rewardAward = MutableLiveData<Award?>()
    /**
     * get() is also called in onDestroy, which releases this manager's ad through AdEngine.
     */
    private val doubleDialogAdMgr = AdMgrHolder(10057) {
        DialogAdMgr(ContextHolder.context, 9132, it, "AdMgrSavePicDoubleDialog")
    }
    /**
     * Lazy, so this loader is only built when the first ReceiveCoinDialog is shown; the popup
     * control reads test 908 "pop_ctr", defaulting to 100, whenever the lambda is invoked.
     */
    private val recDialogBannerAdMgr by lazy {
        AdLoader(
            App.getContext(),
            18022,
            10059,
            "RecDialogBannerAdMgr",
            isAdPopupCtrlOpen = {
                AbTestConfigs.getIntValue(AbTestSdk.abTestMgr, 908, "pop_ctr", 100)
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exit_app_ad)
        activityRef = this
        moneyViewModel = ViewModelProvider(this).get(MoneyViewModel::class.java)
        // The container starts hidden, and onAdLoaded reveals it only when showAd returns true, so
        // a failed show leaves no empty box.
        findViewById<RelativeLayout>(R.id.exit_app_ad_container).setVisibility(View.GONE)
        exitType = intent.getIntExtra(APP_EXIT_TYPE, 0)
        imageUrl = intent.getStringExtra("app_exit_img_url") ?: ""
        val file = File(imageUrl)
        val fileExist = file.exists()

        var adId: Int = 1031
        var adSlotId: Int = 9921
        var disAnim: Boolean = false
        // For example, exitType 0 gives ids 1031 and 9921 with the animation kept, while exitType
        // 2 gives 1032 and 9925 with disAnim true.
        if (exitType == 0) {
            adId = 1031
            adSlotId = 9921
        } else {
            adId = 1032
            adSlotId = 9925
            disAnim = true
        }
        adManager = AdManager(AppGlobals.context, adId, adSlotId, disAnim).apply {
            adConfig?.setBannerSize(BannerSize(320f))
        }

        // sign_out_f000 is sent on every open, followed by exactly one mode-specific code.
        StatisticHelper.newBuilder()
            .apply {
                operationCode = "sign_out_f000"
            }
            .build()
            .sendStatistic()
        if (exitType == 0) {
            StatisticHelper.newBuilder()
                .apply {
                    operationCode = "sign_out_page_f000"
                }
                .build()
                .sendStatistic()

        } else {
            StatisticHelper.newBuilder()
                .apply {
                    operationCode = "save_page_f000"
                    entrance = exitType.toString()
                }
                .build()
                .sendStatistic()
        }

        // The exit page stretches its root to full screen at once, while the picture page waits
        // for onAdShowed to do so.
        if(exitType == 0){
            findViewById<LinearLayout>(R.id.exit_app_ad_root).setLayoutParams(
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            findViewById<ConstraintLayout>(R.id.exit_app_ad_save_layout).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.result_save_success_back).setVisibility(View.GONE)

            findViewById<ImageView>(R.id.exit_app_ad_gif).setVisibility(View.VISIBLE)

            // getDimension returns pixels as a float, and toInt truncates them, so 200.7 becomes
            // 200.
            val width = resources.getDimension(R.dimen.distance200).toInt()
            val height = resources.getDimension(R.dimen.distance120).toInt()

            Glide.with(this)
                .load(R.drawable.app_exit_ad)
                .override(width, height)
                .into(findViewById<ImageView>(R.id.exit_app_ad_gif))

        }else{
            findViewById<ConstraintLayout>(R.id.exit_app_ad_save_layout).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.exit_app_ad_gif).setVisibility(View.GONE)
            // On the picture page only, this back icon closes the activity.
            findViewById<ImageView>(R.id.result_save_success_back).setOnClickListener {
                finish()
            }

            // The path is passed to Glide unchanged and is empty when the extra was missing.
            Glide.with(App.getContext()).load(imageUrl).into(findViewById<ImageView>(R.id.result_save_success_icon_item))
        }

        moneyViewModel.taskEvents.bind(this)
        // 3011 is also the task id handed to the double-reward video below
        moneyViewModel.taskEvents.observe(3011) { rewardTask ->
            rewardTask.task.run {
                // The coin dialog appears only when the first award has content and the activity
                // is not finishing, so nothing is shown on a window that is going away.
                this.requestAward(moneyViewModel.repo, observer = { activityResult, error ->
                    if (activityResult != null) {
                        val firstAward = activityResult.getFirstAward()
                        firstAward?.getContent()?.let {
                            if(activityRef != null && !isFinishing){
                                ReceiveCoinDialog(
                                    activityRef!!,
                                    recDialogBannerAdMgr,
                                    "5"
                                ).show(it)
                            }

                        }
                    }
                })
            }
        }

        // The listener drives the rest of the ad flow: it shows the ad on load, sets the layout on
        // show, and reacts to close, click and failure.
        adManager?.loadAd()
        adManager?.addAdListener(adListener)

        // The whole save-picture reward flow, including the double dialog, runs only while this
        // switch is open.
        if(RewardSwitch.isOpen()){
            moneyViewModel.taskManager.getTask<AbsTask>(70).let { task ->
                val awardTask = if (task is AwardTask) task else null
                rewardTask = awardTask
                rewardStatus.value = 1
                awardTask?.requestAward(moneyRepo, { it, error ->
                    rewardStatus.value = 2
                    if (error == null && it != null) {
                        it.getFirstAward()?.apply {
                            // findAward maps the first award of the response to the award that
                            // belongs to this task.
                            rewardAward.value = AbsTask.findAward(awardTask, this@apply)
                            //拿到奖励展示广告
                            rewardAward.value?.getContent()?.let {
                                // The content must be numeric: "50" opens the dialog with 50, "0"
                                // is dropped by takeIf, and text that is not a number throws
                                // NumberFormatException.
                                Integer.parseInt(it)
                            }?.takeIf {
                                it != 0
                            }?.let {

                                if(!isFinishing){
                                    val dialog =
                                        CoinDoubleDialog(
                                            this@AppExitAdActivity,
                                            doubleDialogAdMgr.get(),
                                            "5"
                                        )
                                    // Tapping double loads a reward video with autoLoad on, shows
                                    // it under id 3011 and then closes this dialog.
                                    dialog.onDoubleClick = {
                                        RewardAdLoader(App.getContext()!!,
                                            71,
                                            1046,
                                            10011,
                                            autoLoad = true).run {
                                            show(activityRef, moneyViewModel.rewardHelper, 3011)
                                            dialog.dismiss()
                                        }
                                    }
                                    rewardAward.value?.let { award ->
                                        dialog.setDoubleText(award.getDoubleText())
                                    }
                                    // The activity is attached to CloseDialogAdMgr before the
                                    // close handler below can open CloseAdDialogInvoker on it.
                                    CloseDialogAdMgr.getInstance().onActivityAttached(this@AppExitAdActivity)
                                    dialog.onCloseClick = {
                                        CloseAdDialogInvoker().show(this@AppExitAdActivity)
                                    }

                                    // The dialog receives the parsed, non-zero coin amount.
                                    dialog.show(it)
                                }

                            }
                        }
                    }
                })
            }
        }

    }

    /**
     * The listener is removed before the manager is destroyed and nulled, and the double-dialog ad
     * is released by its params id only when its config exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        adManager?.removeAdListener(adListener)
        adManager?.destroy()
        adManager = null
        adListener = null
        doubleDialogAdMgr.get()?.apply {
            adConfig?.apply {
                AdEngine.getInstance().releaseAd(params.id)
            }
        }
    }

    /**
     * The listener is nullable so that onDestroy can drop the reference after detaching it.
     */
    private var adListener: TaskListenerBase? = object : AdListener() {
        override fun onAdShowed(aConfig: TaskConfig, aData: TaskData) {
            // On the picture page the root is stretched only once an ad is actually on screen.
            if(exitType != 0){
                findViewById<LinearLayout>(R.id.exit_app_ad_root).setLayoutParams(
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        override fun onAdLoaded(adCount: Int, aData: TaskData, isCache: Boolean, aConfig: TaskConfig) {
            adManager?.also {
                // -2 is WRAP_CONTENT for both width and height.
                if (it.showAd(getAdContainer(), RelativeLayout.LayoutParams(-2, -2))) {
                    (findViewById<RelativeLayout>(R.id.exit_app_ad_container)).also {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun onAdClosed(aConfig: TaskConfig, aData: TaskData) {
           // The exit page closes, while the picture page stays open and requests a fresh ad for
           // the same container.
           if(exitType == 0){
               finish()
           }else{
               adManager?.loadAd()
           }
        }

        override fun onAdClicked(aConfig: TaskConfig, aData: TaskData) {
            // In both modes a click empties and hides the container and then closes the page.
            getAdContainer().removeAllViews()
            getAdContainer().visibility = View.GONE
            finish()
        }

        override fun onAdFailed(errorCode: Int, errorMessage: String?, aConfig: TaskConfig) {
            // Only the exit page gives up on failure; the picture page stays open with the
            // container still hidden.
            if(exitType == 0){
                finish()
            }
        }

    }
}

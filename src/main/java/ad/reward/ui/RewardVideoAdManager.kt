/*
 * Loads one reward or full-screen video ad per request and shows it through RewardVideoObserver.
 * loadRewardVideo stores the activity, loading flag and cover option in fields, registers a
 * one-shot AdListenerBase as adLoader and starts the load inside an RxJava Observable that times
 * out after 8 seconds. The observer and the show listeners later read activityRef and adLoader
 * back from this manager. The AdController callbacks post a delayed show event, and on close or
 * finish they open VideoCoverActivity when VideoCoverAdManager has showCover set. Both loadAd
 * overloads check the ad switch first and stop, clearing the flag, when it is off.
 */
package ad.reward.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.AdSlot as MsdkAdSlot
import com.nordelor.libcoolmoney.ad.reward_video.VideoCoverActivity
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import com.cs.bd.utils.DrawUtils
import app.ad.AdProvider
import app.common.state.IntHolder
import adkit.core.AdController
import core.sdk.ads.KuaiShouConfig
import adsdk.core.AdModule
import adsdk.core.config.AdConfiguration
import adsdk.core.callback.AdCallback
import adsdk.listener.AdListenerBase
import core.sdk.ads.module.source.ActivityVideoAdData
import core.sdk.ads.module.source.AdData
import core.sdk.ads.module.source.CallbackVideoAdData
import core.sdk.ads.module.source.DirectVideoAdData
import core.sdk.ads.module.source.KsRewardVideoAdData
import core.sdk.ads.module.source.MsdkFullVideoAdData
import core.sdk.ads.module.source.SceneRewardAdData
import core.ads.manager.task.strategy.DefaultLoadStrategy
import core.ads.manager.task.strategy.LoadStrategyWrapper
import core.ads.manager.task.type.AdTypes
import core.sdk.common.event.EventDispatcher
import ad.video.VideoCoverAdManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * 激励视频相关类，负责展示所有公共激励视频类回调
 */
class RewardVideoAdManager(context: Context, type: Int, subType: Int) : AdController(
    context,
    type, subType, "RewardVideoAdMgr"
) {


    /**
     * Listener for the latest request. Each loadRewardVideo call replaces it, and the observer and
     * show listeners remove whatever is here when that request ends.
     */
    var adLoader: AdListenerBase? = null
    /**
     * When true, onAdShow also posts an IntHolder with the ad type.
     */
    var coverEnabled = false
    /**
     * Held weakly so a pending ad does not keep the activity alive. It starts empty, so the cover
     * and show steps do nothing before the first load.
     */
    var activityRef: WeakReference<Activity?> = WeakReference<Activity?>(null)
    var loadingState: MutableLiveData<Boolean>? = null

    companion object {

        /**
         * 设置广告配置信息
         *
         * @param configuration adConfiguration 配置信息
         */
        private fun applyAdConfig(
            manager: RewardVideoAdManager,
            configuration: AdConfiguration
        ) {
            // The slot asks for one ad, with deep links allowed, orientation 1 and the device
            // screen's width and height as the image size.
            val touTiaoAdCfg = TouTiaoAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setOrientation(1)
                    .setImageAcceptedSize(
                        DrawUtils.getScreenWidth(manager.context),
                        DrawUtils.getScreenHeight(
                            manager.context
                        )
                    )
                    .build()
            )

            configuration.msdkAdCfg = MsdkAdCfg(
                MsdkAdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setUserID("user123")
                    .setOrientation(1)
                    .build(),
            )

            // Builds the set of seven ad types that is stored in adSet.
            configuration.adSet = AdSet.Builder()
                .add(AdTypes.TOU_TIAO_REWARD_VIDEO)
                .add(AdTypes.GDT_REWARD_VIDEO)
                .add(AdTypes.TOU_TIAO_FULL_VIDEO)
                .add(AdTypes.TOU_TIAO_FULLSCREEN)
                .add(AdTypes.TOU_TIAO_INFO_FLOW_EXPRESS)
                .add(AdTypes.M_VIDEO)
                .add(AdTypes.M_CHA_VIDEO)
                .build()

            configuration.enableCache = true
            configuration.enablePreload = true
            configuration.touTiaoAdCfg = touTiaoAdCfg
            configuration.kuaiShouConfig = KuaiShouConfig(
                manager.moduleId, manager.tag, manager.context
            )
        }
    }

    override fun setupModule(module: AdModule, adLifeCycle: AdCallback) {
        super.setupModule(module, adLifeCycle)
        // The config is applied through the module's onConfigure callback rather than directly
        // here.
        module.onConfigure { configuration ->
            applyAdConfig(this, configuration)
        }
        val defaultLoadStrategy = DefaultLoadStrategy()
        module.loadStrategy = LoadStrategyWrapper(defaultLoadStrategy)
    }

    override fun onAdShow(configuration: AdConfiguration, data: AdData) {
        super.onAdShow(configuration, data)

        // Derives the ad type to report for a shown ad. For example, a CallbackVideoAdData shown
        // by RewardVideoObserver with adType 5 carries extra = 5, so 5 is posted.
        // ActivityVideoAdData always maps to 12, and unknown types post nothing.
        val adType: Int? = when (data) {
            is SceneRewardAdData -> {
                data.scene
            }
            is DirectVideoAdData -> {
                data.scene as Int
            }
            is ActivityVideoAdData -> {
                12
            }
            is CallbackVideoAdData -> {
                data.extra as Int
            }
            is MsdkFullVideoAdData -> {
                data.extra as Int
            }
            is KsRewardVideoAdData -> {
                data.extra as Int
            }
            else -> null
        }

        adType?.let {
            // Both events are delivered 200 ms later through EventDispatcher rather than during
            // this callback.
            EventDispatcher.getInstance().postDelayed(DelayedAdShowEvent(it), 200L)
            if (coverEnabled) {
                EventDispatcher.getInstance().postDelayed(IntHolder(it), 200L)
            }
        }
    }

    override fun onAdClose(configuration: AdConfiguration, data: AdData) {
        super.onAdClose(configuration, data)
        // Opens the cover only if VideoCoverAdManager has showCover set and the weakly held
        // activity still exists.
        if (VideoCoverAdManager.instance().showCover) {
            val activity: Activity? = activityRef.get()
            activity?.startActivity(Intent(activity, VideoCoverActivity::class.java))
        }
    }

    override fun loadAd() {
        // The no-argument load path applies the same switch gate as loadAd(activity) below.
        if (!AdProvider.applyOtherAdSwitch(adSwitchKey, true)) {
            loadingState?.setValue(false)
            return
        }
        super.loadAd()
    }

    override fun onAdFinish(configuration: AdConfiguration, data: AdData) {
        super.onAdFinish(configuration, data)
        if (VideoCoverAdManager.instance().showCover) {
            activityRef.get()?.let {
                it.startActivity(Intent(it, VideoCoverActivity::class.java))
            }
        }
    }

    /**
     * 加载激励视频广告
     *
     * @param activity activity
     */
    fun loadRewardVideo(
        activity: Activity?,
        loadingState: MutableLiveData<Boolean>?,
        adType: Int,
        coverEnabled: Boolean = false
    ) {
        // These fields outlive the call: the observer, the listeners and the AdController
        // callbacks read them later, so a new call overrides the previous request's values.
        this.coverEnabled = coverEnabled
        val videoCoverAdManager = VideoCoverAdManager.instance()
        videoCoverAdManager.bindActivity(activity!!)
        activityRef = WeakReference(activity)
        this.loadingState = loadingState

        // The create block runs on the io scheduler. It installs the load listener and starts
        // loading, and the emitter passes on at most one terminal event.
        Observable.create<AdData> { emitter ->
            adLoader = object : AdListenerBase() {
                override fun onAdLoaded(
                    statCode: Int, adData: AdData, isUpdated: Boolean,
                    configuration: AdConfiguration
                ) {
                    // Only these source ids count as a usable ad: the ad is emitted and the stream
                    // completes, so the observer shows it and then clears the flag. Any other id
                    // fails the request.
                    when (adData.sourceId) {
                        102,
                        118,
                        104,
                        CallbackVideoAdData.SOURCE_ID,
                        1795,
                        KsRewardVideoAdData.SOURCE_ID -> {
                            emitter.onNext(adData)
                            emitter.onComplete()
                        }
                        else -> emitter.onError(Exception("on ad load fail"))
                    }
                }

                override fun onAdLoadFailed(errorCode: Int, errorMsg: String?, configuration: AdConfiguration) {
                    emitter.onError(Exception("on ad load fail"))
                }
            }
            addAdListener(adLoader)
            // This goes through the overload below, so when the switch is off the emitter stays
            // silent until the 8-second timeout raises onError.
            loadAd(activity)
        }
            .timeout(8L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RewardVideoObserver(loadingState, this, adType, activity))

    }

    /**
     * Alias of loadRewardVideo with the same defaults.
     */
    fun show(activity: Activity?, loadingState: MutableLiveData<Boolean>?, adType: Int, coverEnabled: Boolean = false) =
        loadRewardVideo(activity, loadingState, adType, coverEnabled)

    override fun loadAd(activity: Activity) {
        if (!AdProvider.applyOtherAdSwitch(adSwitchKey, true)) {
            loadingState?.setValue(false)
            return
        }
        super.loadAd(activity)
    }

}

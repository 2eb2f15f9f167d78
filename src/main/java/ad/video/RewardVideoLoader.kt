/*
 * Loads a reward video through AdController and reports the result on the main thread. load wraps
 * subscribeAd in an Observable that emits the ad once the listener receives type 102 or 118. That
 * Observable fails on any other type, on a load failure or after a 5-second timeout. When the ad
 * is shown, an optional cover activity is started. When the ad closes, the reward amount is posted
 * in a TaskEvent for the CoinTask keyed by adType. load must run before the show callbacks,
 * because it sets the Activity reference that they read.
 */
package ad.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import adkit.core.AdController
import app.lib.ad.core.AdManager
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import app.lib.ad.core.data.FeedAdData
import app.lib.ad.core.data.RewardAdData
import adsdk.listener.AdListenerBase
import app.lib.ad.core.recorder.AdRecorder
import app.lib.ad.core.recorder.AdRecorderWrapper
import app.lib.ad.core.source.AdSourceIds
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import com.nordelor.libcoolmoney.event.TaskEvent
import lib.suite.money.task.CoinTask
import com.nordelor.base.bus.EventBus
import com.bytedance.sdk.openadsdk.AdSlot
import com.nordelor.libcoolmoney.ad.reward_video.VideoCoverActivity
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import com.cs.bd.utils.DrawUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

    /**
     * The secondary constructor passes a task id in as adType. onAdClosed uses it as the key for
     * looking up the CoinTask.
     */
    open class RewardVideoLoader constructor(context: Context, private var adType: Int, type: Int, where: Int, autoShow: Boolean = true, tag: String = "RewardVideoAdMgr", val clearOnStop: Boolean = false,
                                        private val rxBus: EventBus = EventBus.getDefault()) : AdController(context.applicationContext, type, where, tag) {
        /**
         * Taken from autoShow. It controls both whether load binds the cover manager and whether
         * onAdShowed starts VideoCoverActivity.
         */
        private var showCover = autoShow
        private val viewModel: CoolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
        /**
         * subscribeAd sets this to the listener it registers for the current load.
         */
        var adListener: AdListenerBase? = null
        /**
         * Weak, so the loader does not keep the Activity alive. Until load sets it, no cover
         * is shown.
         */
        var activityRef = WeakReference<Activity>(null)

        /**
         * Builds a loader for a CoinTask by passing task.id as adType. The tag stays at its
         * default.
         */
        constructor(context: Context, task: CoinTask, type: Int, where: Int, autoShow: Boolean = true, clearOnStop: Boolean = false,
                    rxBus: EventBus = EventBus.getDefault()) : this(context, task.id, type, where, autoShow, clearOnStop = clearOnStop, rxBus = rxBus)

        override fun initModule(module: AdModule, adLifeCycle: AdCallback) {
            super.initModule(module, adLifeCycle)

            // Every configuration the module builds goes through configureAd, which sets the
            // sources, the TouTiao slot and the outer-loader flags.
            module.setConfigurator { configuration ->
                configureAd(this, configuration)
            }

            module.recorder = AdRecorderWrapper(AdRecorder())
        }

        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            super.onAdClosed(configuration, data)

            // The reward stays 0 for any type other than 102 or 118. The casts expect type 102 to
            // be FeedAdData and type 118 to be RewardAdData.
            var rewardCount = 0
            when (data.adType) {
                102 -> {
                    val videoData =  data as FeedAdData
                    rewardCount = videoData.rewardAmount
                }
                118 -> {
                    val videoData = data as RewardAdData
                    rewardCount = videoData.rewardAmount
                }
                else->{}
            }


            // For example, a type 118 ad with a rewardAmount of 50 posts TaskEvent(50, task) after
            // a delay of 200. If no task is stored under adType, nothing is posted.
            val task = viewModel.getTask<CoinTask>(adType)
            task?.let { coinTask: CoinTask -> rxBus.postDelay(TaskEvent(rewardCount, coinTask), 200L) }
        }


        override fun onAdShowed(configuration: AdConfiguration, data: AdData) {
            super.onAdShowed(configuration, data)
            // A cover appears only when showCover is set and the Activity given to load is still
            // reachable through the weak reference.
            if (showCover) {
                val activity = activityRef.get()
                activity?.startActivity(Intent(activity, VideoCoverActivity::class.java))
            }
        }


        override fun onAdFail(code: Int, msg: String?, configuration: AdConfiguration) {
            super.onAdFail(code, msg, configuration)
            // When clearOnStop is set, cached ads for adId are dropped on failure as well as on
            // stop.
            if (clearOnStop ) {
                AdManager.getInstance().clearAds(adId)
            }
        }


        /**
         * This does not call super.stop(). Its only action is to clear cached ads when clearOnStop
         * is set.
         */
        override fun stop() {
            if (clearOnStop) {
                AdManager.getInstance().clearAds(adId)
            }
        }

        /**
         * When showCover is true, activity must not be null, because the !! throws otherwise. The
         * subscribe step runs on the io scheduler and results reach RewardVideoObserver on the
         * main thread. If no event arrives within 5 seconds, the observer receives a timeout
         * error. The id is passed on as a one-element list.
         */
        fun load(activity: Activity?, data: MutableLiveData<Int>?, id: Int) {
            val adIds = listOf(id)
            activityRef = WeakReference<Activity>(activity)
            if (showCover) {
                val coverAdManager = VideoCoverAdManager.getInstance()
                coverAdManager.bindActivity(activity!!)
            }
            Observable.create<Any> { e -> subscribeAd(this, e) }
                    .timeout(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RewardVideoObserver(data, this, adIds))
        }

        /** The game pages' names for a load that shows the video ([id] comes back in its TaskEvent). */
        fun show(activity: Activity?, data: MutableLiveData<Int>?, id: Int) = load(activity, data, id)

        /**
         * A second alias that runs the same load.
         */
        fun start(activity: Activity?, data: MutableLiveData<Int>?, id: Int) = load(activity, data, id)

        companion object {
            /**
             * 广告请求配置
             */
            private fun configureAd(rewardVideoAdMgr: RewardVideoLoader, configuration: AdConfiguration) {
                // The TouTiao slot asks for 1 ad, with deep links enabled, orientation 1 and an
                // image size equal to the full screen in pixels.
                val scaleParam = TouTiaoAdCfg(AdSlot.Builder()
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setOrientation(1)
                        .setImageAcceptedSize(DrawUtils.getScreenWidth(rewardVideoAdMgr.mContext), DrawUtils.getScreenHeight(rewardVideoAdMgr.mContext))
                        .build())

                // Only the TT and MTT sources are placed in the ad set.
                val adSetBuilder = AdSet.Builder()
                adSetBuilder.add(AdSourceIds.TT_SOURCE)
                adSetBuilder.add(AdSourceIds.MTT_SOURCE)

                configuration.adSet = adSetBuilder.build()
                // These flags tell the configuration to use the outer loader and outer condition
                // paths.
                configuration.useOuterLoader = true
                configuration.useOuterCondition = true
                configuration.touTiaoAdCfg = scaleParam
            }

            /**
             * 对广告进行订阅
             */
            private fun subscribeAd(rewardVideoAdMgr: RewardVideoLoader, emitter: ObservableEmitter<Any>) {
                // The emitter gets exactly one terminal event per callback: onNext followed by
                // onComplete for types 102 and 118, and onError for anything else.
                val listener = (object : AdListenerBase() {
                    override fun onAdLoaded(adType: Int, data: AdData, isCacheFetch: Boolean, configuration: AdConfiguration) {
                        when (data.adType) {
                            102,
                            118
                            -> {
                                emitter.onNext(data)
                                emitter.onComplete()
                            }
                            else -> emitter.onError(Exception("on ad load fail"))
                        }
                    }

                    override fun onAdFail(adType: Int, msg: String?, configuration: AdConfiguration) {
                        emitter.onError(Exception("on ad load fail"))
                    }
                })
                // The listener is registered before loadAd, so callbacks fired during the load
                // reach the emitter.
                rewardVideoAdMgr.adListener = listener
                rewardVideoAdMgr.setAdListener(listener)
                rewardVideoAdMgr.loadAd()
            }
        }
    }

/*
 * Loads full-screen "draw" feed express ads from the TTAdSdk for ad position 8001 through an outer
 * loader. initModule installs configureAdSet, which places a DrawFeedLoader on the configuration.
 * Each later loadAd swaps the configurator to queryAds. That function changes only the loader's
 * adCount: 2 when cached ads exist for 8001, 1 otherwise. The loader sizes the slot to the screen
 * width in dp and to the real screen height, minus the status bar when a notch is detected.
 * DrawFeedListener renders the returned ads and reports them through a RenderBatch.
 */
package app.ad.feed2

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import common.util.AppGlobals
import app.lib.ad.core.AdManager
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import app.lib.ad.core.recorder.AdRecorder
import app.lib.ad.core.recorder.AdRecorderWrapper
import app.lib.ad.core.wrapper.ExpressAdWrapper
import ad.BannerAdHandle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.params.OuterAdLoader
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Draw 信息流广告
 */
class DrawFeedAd constructor(activity: Activity, sourceType: Int) : BannerAdHandle(activity, 8001, sourceType, "LookDrawFeedAd") {

    /**
     * Always true. configureAdSet copies it into configuration.preload.
     */
    val preload: Boolean

    init {
        preload = true
    }

    override fun loadAd() {
        // When module is null, the configurator is not replaced, but super.loadAd() still runs.
        module?.let { adModule ->
            adModule.setConfigurator(Companion::queryAds)
        }
        super.loadAd()
    }

    override fun initModule(module: AdModule, adLifeCycle: AdCallback) {
        super.initModule(module, adLifeCycle)
        // This first configurator installs the DrawFeedLoader that queryAds later expects to find
        // on the configuration.
        module.setConfigurator { configuration -> configureAdSet(this, configuration) }
        module.recorder = AdRecorderWrapper(AdRecorder())
    }

    companion object {
        //广告的配置
        private fun configureAdSet(drawFeedAd: DrawFeedAd, configuration: AdConfiguration) {
            val ttAdSet = AdSet.Builder()
            ttAdSet.add(null)
            configuration.adSet = ttAdSet.build()
            // The outer loader needs an Activity, so this cast throws if mContext is not one.
            configuration.preload = drawFeedAd.preload
            configuration.useOuterLoader = true
            configuration.useOuterCondition = true
            configuration.outerAdLoader = DrawFeedLoader(drawFeedAd.mContext as Activity, drawFeedAd.mTag)
        }

        // 已有缓存广告时请求 2 条，否则请求 1 条
        private fun queryAds(configuration: AdConfiguration) {
            // The nullable cast accepts null; any loader that is not a DrawFeedLoader makes it
            // throw.
            val loader = configuration.outerAdLoader as DrawFeedLoader?

            var adList: List<AdData?>? = null
            // If getAds throws, adList stays null and one ad is requested.
            try {
                adList = AdManager.getInstance().getAds(8001)
            } catch (e: Exception) {
                //ignore
            }
            // For example, one cached ad leads to a request for 2 ads, while a null or empty list
            // leads to a request for 1.
            loader?.let { li ->
                li.adCount = if (adList != null && adList.isNotEmpty()) 2 else 1
            }
        }
    }

    //内部的广告加载器
    class DrawFeedLoader(private val activity: Activity, internal val tag: String) : OuterAdLoader() {

        /**
         * The count stays at 2 until queryAds overwrites it. It is passed to the slot's
         * setAdCount.
         */
        internal var adCount = 2
        /**
         * loadAd sets this. RenderBatch and DrawFeedListener report results through it.
         */
        internal var listener: OuterAdLoader.OuterSdkAdSourceListener? = null
        private val appContext: Context

        init {
            this.appContext = activity.applicationContext
        }


        /**
         * This is the timeout of 15000 the outer-loader framework receives.
         */
        override fun getTimeOut(): Long {
            return 15000L
        }

        /**
         * Tracks the render results of a single load. Each ad adds 1 to renderedCount, whether it
         * renders or fails, and only successful ads are kept. For example, with adCount 2, one
         * failure and one success: the second callback brings the count to 2 and calls onFinish
         * with one wrapped ad. If both fail, onException(18) is called instead.
         */
        inner class RenderBatch(val adCount: Int) {

            val renderedCount = AtomicInteger(0)
            val renderedAds: ArrayList<TTNativeExpressAd> = ArrayList(adCount)

            fun checkComplete() {
                // An exact match is used, so completion fires only once, on the callback that
                // brings the count to adCount.
                if (renderedCount.get() == adCount) {
                    if (renderedAds.size > 0) {
                        val adSourceBeanResult = SdkAdSourceAdInfoBean()
                        val expressAdWrapperList = ArrayList<Any>()
                        for (ad in renderedAds) {
                            expressAdWrapperList.add(ExpressAdWrapper(ad))
                        }
                        // The wrapped ads are keyed by this loader's ad request id.
                        adSourceBeanResult.addAdViewList(getAdRequestId(), expressAdWrapperList)
                        listener?.onFinish(adSourceBeanResult)

                    } else {
                        listener?.onException(18)
                    }
                }
            }

        }

        override fun loadAd(outerSdkAdSourceListener: OuterAdLoader.OuterSdkAdSourceListener) {
            listener = outerSdkAdSourceListener
            // 加载广告
            val adSourceType = adSourceType
            val adPositionId = adRequestId
            val advType = adSourceInfo.onlineAdvType
            // Only source type 64 with online advert type 4 is requested. Any other pair fails at
            // once with exception 21.
            if (adSourceType == 64 && advType == 4) { //头条广告
                val displayMetrics = appContext.resources.displayMetrics
                val density = displayMetrics.density
                // The width is in dp, and a density of 0 or less counts as 1. For example, 1080 px
                // at density 3 gives 360, which becomes 360.5 after the + 0.5.
                val widthNum: Float = displayMetrics.widthPixels / (if (density <= 0f) 1f else density)
                var width = widthNum + 0.5f

                val currentActivity: Activity = activity
                val wm = currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val dm = DisplayMetrics()

                // getRealMetrics gives the full display height, including system bars.
                display.getRealMetrics(dm)
                val resolution = dm.heightPixels

                // 判断是否为刘海屏
                var isMiui = false
                try {
                    Class.forName("miui.os.Build")
                    isMiui = true
                } catch (e: Exception) {
                }
                var miuiNotch = 0
                if (isMiui) {
                    try {
                        // The ro.miui.notch system property is read by reflection. Only the value
                        // 1 counts as a notch.
                        val properties = currentActivity.classLoader.loadClass("android.os.SystemProperties")
                        miuiNotch = properties.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                                .invoke(properties, "ro.miui.notch", 0) as Int
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    }
                }
                var hasNotch = miuiNotch == 1
                if (!hasNotch) {
                    try {
                        val notchUtil = currentActivity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                        // hasNotchInScreen is invoked as a static method on the Huawei utility
                        // class.
                        hasNotch = notchUtil.getMethod("hasNotchInScreen").invoke(notchUtil) as Boolean
                    } catch (e: Throwable) {
                    }
                }
                // A notch is also assumed when the package manager reports this system feature.
                if (!hasNotch && currentActivity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    hasNotch = true
                }
                if (!hasNotch) {
                    try {
                        val feature = currentActivity.classLoader.loadClass("android.util.FtFeature")
                        // isFeatureSupport is called statically with the argument 32.
                        hasNotch = feature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType).invoke(feature, 32) as Boolean
                    } catch (e: Throwable) {
                    }
                }
                // On API 28 and above, a non-null display cutout in the root insets counts as a
                // notch. Null insets leave hasNotch false.
                if (!hasNotch && Build.VERSION.SDK_INT >= 28) {
                    try {
                        val insets = Class.forName("android.view.WindowInsets")
                        val rootInsets = currentActivity.window.decorView.rootWindowInsets
                        hasNotch = rootInsets != null && insets.getMethod("getDisplayCutout").invoke(rootInsets) != null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // 刘海屏去掉状态栏高度
                val height = if (hasNotch) {
                    val identifier = currentActivity.applicationContext.resources
                            .getIdentifier("status_bar_height", "dimen", "android")
                    AppGlobals.px2dp(currentActivity,
                            resolution - (if (identifier > 0)
                                currentActivity.applicationContext.resources.getDimensionPixelSize(identifier).toFloat()
                            else 0f))
                } else {
                    AppGlobals.px2dp(currentActivity, resolution.toFloat())
                }

                // The slot uses adRequestId as its code id, the computed dp size and the adCount
                // set by queryAds.
                val adSlot = AdSlot.Builder().setCodeId(adRequestId)
                        .setExpressViewAcceptedSize(
                                width,  // 以dp为单位
                                height.toFloat()
                        ).setSupportDeepLink(true)
                        .setAdCount(adCount)

                        .build()
                //创建TTAdNative对象
                val mTTAdNative = TTAdSdk.getAdManager().createAdNative(appContext)
                //请求广告
                mTTAdNative.loadExpressDrawFeedAd(adSlot, DrawFeedListener(this))
            } else {
                outerSdkAdSourceListener.onException(21)
            }
        }

    }


}

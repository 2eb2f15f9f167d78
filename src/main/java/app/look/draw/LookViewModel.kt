/*
 * Holds the look screen's draw feed ads and its task managers. loadDrawAd builds a DrawFeedAd for
 * a given or configured position and queries it with adListener. On load, the listener gathers the
 * cached sources for 8001, keeps the FeedAdSource ones and posts them to feedAds; on failure it
 * posts an empty list. onEntranceClick runs the task manager that matches the entrance string.
 */
package app.look.draw

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.lib.ad.core.AdManager
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import core.sdk.ads.module.source.AdData
import adsdk.core.source.FeedAdSource
import com.nordelor.libcoolmoney.CoolViewModel as QuaveRixViewModel
import app.ad.AdConfigs
import app.ad.feed2.DrawFeedAd
import lib.suite.money.task.CoinTask
class LookViewModel : ViewModel() {
    internal var lookInfo: QuaveRixViewModel? = null
    /** 视频流ADLoader */
    private var drawVideoLoader: DrawFeedAd? = null

    /** 获取金币任务管理 */
    var moneyTaskManager: CoinTask? = null
    /** 拆红包任务管理 */
    var redPackTaskManager: CoinTask? = null

    /** 广告数据，观察以刷新 */
    var feedAds = MutableLiveData<ArrayList<FeedAdSource>>(ArrayList())

    /**
     * 加载draw feed广告
     */
    fun loadDrawAd(context: Activity, position: Int?) {
        // With no position, the draw_video config number is used. If that number is absent, no
        // loader is made, drawVideoLoader becomes null and nothing is queried.
        val dataLoader = if (position != null) {
            DrawFeedAd(context, position)
        } else {
            AdConfigs
                .getInstance()
                .getNumber("draw_video")
                ?.toInt()?.let {
                    DrawFeedAd(context, it)
                }
        }
        drawVideoLoader = dataLoader
        dataLoader?.queryAds(adListener)
    }

    /**
     * draw feed广告的监听器
     */
    var adListener: AdListenerBase = object : AdListenerBase() {
        override fun onAdLoaded(
            position: Int,
            data: AdData,
            isFromCache: Boolean,
            configuration: AdConfiguration
        ) {
            // Releases the loader once a result arrives. The list is then built from the AdManager
            // cache for 8001, not from the data argument.
            drawVideoLoader?.release()
            val sources = AdManager.getInstance().getAdSourceList(8001) as ArrayList<AdData>
            val validSources: ArrayList<FeedAdSource> = ArrayList()
            "有效的AdSource缓存个数: ${sources.size}"
            val showData = sources
            // Entries that are not FeedAdSource are dropped, so the posted list can be shorter
            // than the logged cache count.
            for (showDatum in showData) {
                (showDatum as? FeedAdSource)?.apply {
                    validSources.add(this)
                }
            }
            // postValue allows this callback to run off the main thread; observers receive the
            // list later on the main thread.
            feedAds.postValue(validSources)
        }

        override fun onAdFailed(position: Int, msg: String?, configuration: AdConfiguration) {
            feedAds.postValue(arrayListOf())
        }
    }

    /**
     * 处理入口点击
     * @param entrance 活动入口位置
     */
    fun onEntranceClick(entrance: String) {
        // Any other entrance string is ignored, and so is a null manager.
        when {
            "red_pack" == entrance -> {
                redPackTaskManager?.execute()
            }
            "money" == entrance -> {
                moneyTaskManager?.execute()
            }
        }
    }
}

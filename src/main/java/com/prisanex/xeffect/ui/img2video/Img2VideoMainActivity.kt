/*
 * Lists video templates in a two-column grid and opens the detail screen for a tapped template.
 * onCreate sets up the grid and adapter, feeds EffectViewModel.videoList into the adapter, and
 * ties the interstitial ad manager to this activity's lifecycle. It then asks StoreDataMgr to load
 * the page, and EffectDataCallback delivers the result to the view model. A banner container is
 * added as the adapter's header and filled by an AdLoader, whose listener shows or hides it
 * depending on the load result. onDestroy detaches that listener, destroys the loader and releases
 * page resources.
 */
package com.prisanex.xeffect.ui.img2video

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.base.utils.view.DisplayUtils
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import com.nordelor.task.core.ad.AdListener
import core.lib.base.util.ActivityUtils
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.video_template.VideoTemplateInterAdMgr
import app.core.xeffect.ui.ad.AdLoader
import com.prisanex.xeffect.advert.callback.AdPageCallback
import base.app.effect.config.remote.RemoteConfig
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import com.prisanex.xeffect.store.StoreDataMgr
import com.prisanex.xeffect.ui.common.PageResourceMgr
import com.prisanex.xeffect.ui.effect.EffectDataCallback
import com.prisanex.xeffect.ui.effect.EffectViewModel

import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

import java.lang.ref.WeakReference

class Img2VideoMainActivity : AppCompatActivity(), AdPageCallback {
    lateinit var videoAdapter:Img2VideoAdapter
    lateinit var mViewModel: EffectViewModel
    private var bannerAdMgr: AdLoader? = null
    private val tag = "Img2VideoMainActivity"
    /**
     * Lazy, so the manager is built only on first access in onCreate, with this activity as its
     * argument.
     */
    private val interAdMgr = lazy { VideoTemplateInterAdMgr(this) }
    private var bannerContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img2video_main)
        ActivityUtils.setTranslucentStatusBar(this)
        ActivityUtils.addStatusBarHeight(App.getAppContext(),findViewById<RelativeLayout>(R.id.img2_main_layout))
        val statisticBuilder = StatisticBuilderFactory.create()
        statisticBuilder.operation = "mv_page"
        statisticBuilder.build().sendStatistic()
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.getInstance())
        )
            .get(
                EffectViewModel::class.java
            )
        // The adapter must exist before initListener sets its click listener and before the banner
        // header is added to it.
        videoAdapter = Img2VideoAdapter()

        findViewById<RecyclerView>(R.id.img2_main_rv_content).layoutManager = GridLayoutManager(App.getAppContext(),2)
        findViewById<RecyclerView>(R.id.img2_main_rv_content).adapter = videoAdapter
        // The cast throws if the grid's animator is not a SimpleItemAnimator; turning off change
        // animations stops items flashing when they update.
        findViewById<RecyclerView>(R.id.img2_main_rv_content).itemAnimator?.apply {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
        initListener()
        // Each emitted list replaces the adapter's contents through setList.
        mViewModel.videoList.observe(this, Observer {
            videoAdapter.setList(it)
        })
        interAdMgr.value.apply {
            // A WeakReference means the manager's own reference does not keep this activity alive.
            this.activityRef = WeakReference(this@Img2VideoMainActivity)
            this@Img2VideoMainActivity.lifecycle.addObserver(this)
            App.getInstance().registerActivityLifecycleCallbacks(activityCallback)
        }
        // The loaded page reaches the view model through EffectDataCallback, and the videoList
        // observer above then updates the grid.
        StoreDataMgr.getInstance().loadPage(119199, mViewModel.categoryId, EffectDataCallback(mViewModel))
        initBottomBannerAd()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.img2_main_top_back).setOnClickListener {
            finish()
        }
        // The extras use the same keys that Img2VideoDetailActivity reads, with "2" as the
        // entrance value. NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        videoAdapter.itemClickListener={ videoData ->
            App.getAppContext()?.run {
                val intent = Intent(this, Img2VideoDetailActivity::class.java)
                intent.putExtra("key_video_template", videoData)
                intent.putExtra("key_wallpaper_entrance", "2")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    private fun initBottomBannerAd() {
        App.getAppContext()?.let {
            FrameLayout(it).apply {
                background = it.getDrawable(R.drawable.bg_white_radius10)
                bannerContainer = this
                videoAdapter.addHeaderView(this)
            }
            (bannerContainer?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                leftMargin = DisplayUtils.dp2px(it, 10F)
                topMargin = DisplayUtils.dp2px(it, 10F)
                rightMargin = DisplayUtils.dp2px(it, 10F)
            }
            bannerContainer?.requestLayout()
            // The remote-config lambda is passed as a provider, so the loader reads the value
            // itself rather than receiving one fixed number here.
            bannerAdMgr = AdLoader(
                it.applicationContext, 1030, 9915,
                "EffectBottomBannerAdMgr", { RemoteConfig.getInt(908, "page_ad", 100) }, true
            )
            bannerAdMgr?.addAdListener(bottomBannerAdCallback)
            // The ad width in dp is the screen width minus the two 10dp side margins, divided by
            // density. For example, on a 1080px screen at density 3, 20dp is 60px, so (1080 − 60)
            // / 3 gives 340.
            bannerAdMgr?.setAdWidth((DisplayUtils.getScreenWidth(App.getAppContext()) - DisplayUtils.dp2px(App.getAppContext(), 20F)) / it.resources.displayMetrics.density)
            bannerAdMgr?.loadAd()

        }
    }

    private val bottomBannerAdCallback: AdListener = object : AdListener() {
        override fun onAdClick(configuration: TaskConfig, data: TaskData) {
            // A click starts a new banner load on the main thread, in the view model's scope.
            mViewModel.viewModelScope.launch(Dispatchers.Main) {
                bannerAdMgr?.loadAd()
            }
        }

        // On a failed load the header collapses instead of leaving an empty white box.
        override fun onAdFail(errorCode: Int, message: String?, configuration: TaskConfig) {
            bannerContainer?.visibility = View.GONE
        }

        override fun onAdLoaded(materialDatas: List<TaskData>?, loadError: Exception?) {
            // Old content is cleared first, and the container stays visible only if showAd reports
            // that it placed an ad.
            bannerContainer?.removeAllViews()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            if (bannerAdMgr != null && bannerAdMgr!!.showAd(bannerContainer, params)) {
                bannerContainer?.visibility = View.VISIBLE
            } else {
                bannerContainer?.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // The listener is removed before destroy, so the loader cannot call back into this
        // finishing activity.
        bannerAdMgr?.removeAdListener(bottomBannerAdCallback)
        bannerAdMgr?.destroy()
        bannerAdMgr = null
        PageResourceMgr.release()
        super.onDestroy()
    }

}

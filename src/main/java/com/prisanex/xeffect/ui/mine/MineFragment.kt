/*
 * Shows the profile tab: it inflates its layout, gives six rows their click handlers and keeps one
 * banner ad in the bottom container. The ad loader is built lazily on first access, from onVisible
 * or onDestroy. It reports through a single listener that shows, hides or reloads the container.
 * That listener sets and clears adShown, which decides whether onVisible asks for a new banner,
 * and onDestroy detaches the listener before destroying the loader.
 */
package com.prisanex.xeffect.ui.mine

import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import app.core.xeffect.ui.ad.AdLoader
import core.app.main.config.remote.RemoteConfigManager
import core.app.main.stats.StatisticsHelper
import core.app.main.ui.mine.MineViewModel
import app.base.utils.view.DisplayUtils
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import com.nordelor.task.core.ad.AdListener
import com.nordelor.base.ui.BaseFragment
import core.lib.base.util.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.MineClickListener

class MineFragment : BaseFragment() {
    /**
     * Lazy because bottomBannerAdCallback is declared below and is only initialized after this
     * line, so an eager initializer would register a null listener.
     */
    private val bottomBannerAdMgr by lazy {
        AdLoader(
            App.getAppContext(),
            1029,
            9915,
            "MineBottomBannerAdMgr",
            {
                // Wrapped in a lambda, so no remote value is read when the loader is built.
                RemoteConfigManager.getInt(908, "page_ad", 100)
            },
            true
        ).apply {
            // Registers the callback, then sets the banner width: on a 1080 px screen at density
            // 3, 36 dp is 108 px, so the width is (1080 - 108) / 3 = 324 dp.
            addAdListener(bottomBannerAdCallback)
            // Banner width in dp: screen width minus 36dp of horizontal margin
            setBannerWidth(
                (DisplayUtils.getScreenWidth(this@MineFragment.context) - DisplayUtils.dpToPx(this@MineFragment.context, 36F)) /
                        this@MineFragment.resources.displayMetrics.density
            )
        }
    }
    /**
     * The handlers that touch the layout go through view?, so a callback that arrives after the
     * view is destroyed changes nothing.
     */
    private val bottomBannerAdCallback = object : AdListener() {
        override fun onAdLoaded(result: MutableList<TaskData>?, error: Exception?) {
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)?.apply {
                // Cleared before each show so a reloaded banner replaces the old one instead of
                // stacking beside it.
                removeAllViews()
                val lp = FrameLayout.LayoutParams(-1, -2).apply { gravity = Gravity.CENTER }
                // showAd reports whether it placed a banner, and the container is shown only then;
                // the result and error arguments are never read.
                if (bottomBannerAdMgr.showAd(this, lp)) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }

        override fun onAdClicked(configuration: TaskConfig, taskData: TaskData) {
            // Requests a fresh banner after a click on the main dispatcher of the view model's
            // scope, so mViewModel must already be set by onViewCreated.
            mViewModel.viewModelScope.launch(Dispatchers.Main) {
                bottomBannerAdMgr.loadAd()
            }
        }

        override fun onAdShown(configuration: TaskConfig, taskData: TaskData) {
            adShown = true
        }

        override fun onAdClosed(configuration: TaskConfig, taskData: TaskData) {
            adShown = false
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)?.apply {
                visibility = View.GONE
            }
        }

        override fun onAdFailed(errCode: Int, errMsg: String?, configuration: TaskConfig) {
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)?.apply {
                visibility = View.GONE
            }
        }
    }

    private lateinit var mViewModel: MineViewModel
    /**
     * Stays true from onAdShown until onAdClosed; onAdFailed leaves it unchanged.
     */
    private var adShown = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(App.getAppContext() as Application)
        mViewModel = ViewModelProvider(this, factory).get(MineViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        context!!.apply {
            ActivityUtils.fitStatusBar(this, requireView().findViewById(R.id.mine_fl_title))

            StatisticsHelper.recordPageShow("5")
            // Each of the six rows gets a MineClickListener with its own index, 0 to 5 in this
            // order, plus this fragment.
            requireView().findViewById<RippleView>(R.id.mine_tv_creation)
                .setOnClickListener(MineClickListener(0, this@MineFragment))
            requireView().findViewById<RippleView>(R.id.mine_tv_setting)
                .setOnClickListener(MineClickListener(1, this@MineFragment))
            requireView().findViewById<RippleView>(R.id.setting_tv_user_agreement)
                .setOnClickListener(MineClickListener(2, this@MineFragment))
            requireView().findViewById<RippleView>(R.id.setting_tv_privacy_policy)
                .setOnClickListener(MineClickListener(3, this@MineFragment))
            requireView().findViewById<RippleView>(R.id.setting_tv_about_us)
                .setOnClickListener(MineClickListener(4, this@MineFragment))
            requireView().findViewById<RippleView>(R.id.setting_tv_feedback)
                .setOnClickListener(MineClickListener(5, this@MineFragment))
        }
    }

    override fun onVisible() {
        super.onVisible()
        // On the first visit adShown is false, so a banner loads; after onAdShown, later visits
        // skip loading; after onAdClosed, the next visit loads again.
        if(!adShown){
            bottomBannerAdMgr.loadAd()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The listener is removed before destroy so no late callback reaches this fragment;
        // touching the lazy here builds the loader if onVisible never ran.
        bottomBannerAdMgr.removeAdListener(bottomBannerAdCallback)
        bottomBannerAdMgr.destroy()
        super.onDestroy()
    }
}

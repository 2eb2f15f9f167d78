/*
 * Two fragments build the mine tab page. Each inflates a layout, obtains a fragment-scoped
 * ViewModel in onViewCreated, wires link and settings rows in a later init hook, and shows a
 * bottom banner in ad_bottom_container. The banner manager is created lazily on first use. Its
 * listener places a loaded ad, hides the container on failure or close, and keeps a shown flag
 * that onVisible reads before reloading. MineFragment also restores sign-in state on an IO
 * coroutine; onDestroy detaches the listener and frees the manager.
 */
package app.feature.mine

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ViewIds
import app.ads.EffectTypes
import app.ad.banner.ActivityBannerAdManager
import app.analytics.EventTracker
import app.ads.core.event.EventBuilders
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ad.sign_in.AISignInAdMgr
import com.prisanex.xeffect.ui.mine.creation.CreationActivity
import com.prisanex.xeffect.ui.mine.widget.SignInView
import com.syrovio.xeffect.ui.setting.SyrovioAboutUsActivity
import com.syrovio.xeffect.ui.setting.SyrovioFeedBackActivity
import com.syrovio.xeffect.ui.setting.SettingActivity
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R
import common.util.AppGlobals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import com.nordelor.base.ui.BaseFragment
import shared.base.ui.statusbar.StatusBarUtil
import app.ad.AdSetting
class MineFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated. The sign-in button and onAdClick both read it, so neither may run
     * before the view is created.
     */
    lateinit var mViewModel: AIMineViewModel

    /**
     * True between onAdShown and onAdClosed. onVisible skips the refresh while it is set, so a
     * banner on screen is not replaced when the tab is shown again.
     */
    private var bottomAdShown = false

    /**
     * Built on first read, in onVisible or onDestroy. It takes this fragment's context, resources
     * and activity, so that first read must happen while the fragment is attached. The listener is
     * added once, here.
     */
    private val bottomBannerAd: ActivityBannerAdManager by lazy {
        ActivityBannerAdManager(
            App.appContext,
            1029,
            10553,
            "MineBottomBannerAdMgr",
            PageAdConfig,
            isCount = true,
            activity = activity
        ).apply {
            addAdListener(bannerCallback)
            // Banner width in dp is the screen width minus 36 dp of margin, divided by density.
            // For a 1080 px screen at density 3, 36 dp is 108 px, giving (1080 - 108) / 3 = 324.
            adExpressWidth = (AppGlobals.getScreenWidth(this@MineFragment.context) -
                AppGlobals.dp2px(this@MineFragment.context, 36f)) / this@MineFragment.resources.displayMetrics.density
        }
    }

    /**
     * Callbacks that touch the layout skip that work when the fragment's view no longer exists
     * when they arrive.
     */
    private val bannerCallback = object : AdListenerBase() {

        override fun onAdFailed(i: Int, msg: String?, configuration: AdConfiguration) {
            view?.findViewById<FrameLayout>(ViewIds.ad_bottom_container)?.visibility = View.GONE
        }

        override fun onAdLoaded(list: MutableList<AdData>?, err: Exception?) {
            // A callback that arrives after the view is destroyed returns here without touching
            // the layout.
            val containerView = view?.findViewById<FrameLayout>(ViewIds.ad_bottom_container) ?: return
            // Earlier banners are removed so that repeated loads do not stack views in the
            // container.
            containerView.removeAllViews()
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            val showed = bottomBannerAd.showAd(containerView, lp)
            // The container is shown only when showAd reports that it placed the ad.
            containerView.visibility = if (showed) View.VISIBLE else View.GONE
        }

        override fun onAdClick(configuration: AdConfiguration, data: AdData) {
            // The refresh runs on the main dispatcher within the ViewModel's scope, so it is
            // dropped once that ViewModel is cleared.
            mViewModel.viewModelScope.launch(Dispatchers.Main) {
                bottomBannerAd.refresh()
            }
        }

        override fun onAdShown(configuration: AdConfiguration, data: AdData) {
            bottomAdShown = true
        }

        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            // Clearing the flag lets the next onVisible request a new banner.
            bottomAdShown = false
            view?.findViewById<FrameLayout>(ViewIds.ad_bottom_container)?.visibility = View.GONE
        }

    }

    private fun onCreationClick(view: View) {
        // context!! throws if the fragment is detached when the click arrives.
        val context = context!!
        context.startActivity(Intent(context, CreationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        EventBuilders.create().apply {
            action = "creation_a000"
        }.build().send()
    }

    private fun onSettingClick(view: View) {
        val context = context!!
        context.startActivity(Intent(context, SettingActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    private fun onServiceClick(view: View) {
        val link = "http://resource.example/effect_service.html"
        AppGlobals.openUrl(context, link)
    }

    private fun onPrivacyClick(view: View) {
        val link = "http://resource.example/effect_privacy.html"
        AppGlobals.openUrl(context, link)
    }

    private fun onAboutUsClick(view: View) {
        startActivity(Intent(context, SyrovioAboutUsActivity::class.java))
    }

    private fun onFeedbackClick(view: View) {
        startActivity(Intent(context, SyrovioFeedBackActivity::class.java))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Either flag selects the quwan layout; otherwise the ai layout is used. Both layouts must
        // contain every id looked up in onLazyInit, because those lookups run on view!!.
        return if (EffectTypes.aiEnabled || EffectTypes.quwanEnabled) {
            inflater.inflate(R.layout.fragment_mine_quwan, container, false)
        } else {
            inflater.inflate(R.layout.fragment_mine_ai, container, false)
        }
    }

    override fun onDestroy() {
        // The listener is detached before release. Reading bottomBannerAd here creates the manager
        // if it was never used.
        bottomBannerAd.removeAdListener(bannerCallback)
        bottomBannerAd.release()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires App.appContext to be the Application. The ViewModel is scoped to this
        // fragment, not to the activity.
        val vmfactory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            App.appContext as Application
        )

        mViewModel = ViewModelProvider(this, vmfactory).get(AIMineViewModel::class.java)

        // Sign-in state is read on the IO dispatcher, so results are sent with postValue rather
        // than setValue.
        mViewModel.viewModelScope.launch(Dispatchers.IO) {
            // A null time is treated as 0. That ends the coroutine after only the consecutive-day
            // count has been posted.
            val signTestTimestamp = App.realTimeProvider.get() ?: 0L

            // A missing key yields 0 consecutive days.
            mViewModel.consecutiveDays.postValue(mViewModel.signInStore.prefs.getInt(
                mViewModel.signInStore.consecutiveDayKey,
                0))

            if (signTestTimestamp == 0L) {
                return@launch
            }

            // When isSameDay is true, 1 is posted to signInStatus; when it is false, 3 is posted.
            val dayEvent = if (mViewModel.signInStore.isSameDay(signTestTimestamp)) {
                1
            } else {
                3
            }

            mViewModel.signInStatus.postValue(dayEvent)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads only when no banner is shown. The first visit also creates the lazy manager.
        if (!bottomAdShown) {
            bottomBannerAd.refresh()
        }
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        // context!! and the view!! lookups below throw if this runs while detached or before the
        // view exists.
        val context = context!!
        StatusBarUtil.applyTopPadding(context, view?.findViewById<View>(ViewIds.mine_fl_title))
        EventTracker.track("5")
        view!!.findViewById<RippleView>(ViewIds.mine_tv_creation).setOnClickListener { v -> onCreationClick(v) }
        view!!.findViewById<RippleView>(ViewIds.mine_tv_setting).setOnClickListener { v -> onSettingClick(v) }
        view!!.findViewById<SignInView>(ViewIds.sign_in_view_bg).apply {
            // Tapping the sign-in button starts a manual sign-in on the ViewModel assigned in
            // onViewCreated.
            this.signInBtnClick = {
                mViewModel.signInManual()
            }
        }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_user_agreement).setOnClickListener { v -> onServiceClick(v) }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_privacy_policy).setOnClickListener { v -> onPrivacyClick(v) }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_about_us).setOnClickListener { v -> onAboutUsClick(v) }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_feedback).setOnClickListener { v -> onFeedbackClick(v) }
        // An AISignInAdMgr is created for the current context and not kept. Nothing is created
        // when context is null.
        this.context?.let {
            AISignInAdMgr(it)
        }
    }
}

/**
 * Works like MineFragment, but with a fixed layout and no sign-in state. The banner uses
 * AdSetting's banner id, reloads through showForActivity, and click wiring happens in initView.
 */
class MineFragment2 : BaseFragment() {
    private lateinit var mViewModel: MineViewModel

    /**
     * Created by the first getBannerAd call, which needs the fragment attached because it reads
     * context and resources. It uses MineFragment's width formula: screen width minus 36 dp,
     * divided by density.
     */
    private val bannerAdLazy by lazy {
        ActivityBannerAdManager(
            App.context,
            1029,
            AdSetting.config().bannerId,
            "MineBottomBannerAdMgr",
            BannerPlacementProvider,
            true,
            false,
            activity,
            0,
            320
        ).also {
            it.setAdListener(adCallback)
            it.setExpressWidth((AppGlobals.screenWidth(context) - AppGlobals.dpToPx(context, 36.0f)) / resources.displayMetrics.density)
        }
    }

    /**
     * Set by onAdShow and cleared by onAdClose. onVisible reloads only while it is false.
     */
    private var adShown = false
    private val adCallback = object : AdListenerBase() {
        override fun onAdLoaded(adList: MutableList<AdData>?, e: Exception?) {
            (view?.findViewById<FrameLayout>(R.id.ad_bottom_container) ?: return).removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER
            }
            // After the early return above, requireView finds the same view, so the repeated
            // lookups here do not throw.
            if (getBannerAd().showAd(
                    requireView().findViewById(R.id.ad_bottom_container),
                    layoutParams)){
                requireView().findViewById<FrameLayout>(R.id.ad_bottom_container).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.ad_bottom_container).visibility = View.GONE
            }
        }

        override fun onAdClose(adConfiguration: AdConfiguration, ad: AdData) {
            adShown = false
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)?.visibility = View.GONE
        }

        override fun onAdClick(adConfiguration: AdConfiguration, data: AdData) {
            // A click reloads the banner on the main dispatcher within the ViewModel's scope.
            mViewModel.viewModelScope.launch(Dispatchers.Main) { getBannerAd().showForActivity() }
        }

        override fun onAdFailed(code: Int, msg: String?, adConfiguration: AdConfiguration) {
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)?.visibility = View.GONE
        }

        override fun onAdShow(config: AdConfiguration, adData: AdData) {
            adShown = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onDestroy() {
        // The listener is removed first, and the manager is then ended with destroy rather than
        // release.
        getBannerAd().removeAdListener(adCallback)
        getBannerAd().destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                App.context as Application
            )
        )[MineViewModel::class.java]
    }

    override fun onVisible() {
        super.onVisible()
        if (!adShown) {
            getBannerAd().showForActivity()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // context!! and the !! after each lookup throw if the view or any of these ids is missing.
        StatusBarUtil.adjust(context!!, view?.findViewById<View>(R.id.mine_fl_title))
        EventTracker.EffectAnalytics.track("5")
        view?.findViewById<RippleView>(R.id.mine_tv_creation)!!.setOnClickListener { onCreationClick(it) }
        view?.findViewById<RippleView>(R.id.mine_tv_setting)!!.setOnClickListener { onSettingClick(it) }
        view?.findViewById<RippleView>(R.id.setting_tv_user_agreement)!!.setOnClickListener { onUserAgreementClick(it) }
        view?.findViewById<RippleView>(R.id.setting_tv_privacy_policy)!!.setOnClickListener { onPrivacyClick(it) }
        view?.findViewById<RippleView>(R.id.setting_tv_about_us)!!.setOnClickListener { onAboutUsClick(it) }
        view?.findViewById<RippleView>(R.id.setting_tv_feedback)!!.setOnClickListener { onFeedbackClick(it) }
    }

    private fun onCreationClick(view: View?) {
        val context = this.context!!
        context.startActivity(Intent(context, CreationActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        EventBuilders.create().apply {
            action = "creation_a000"
        }.build().send()
    }

    private fun onSettingClick(view: View?) {
        val context = this.context!!
        context.startActivity(Intent(context, SettingActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    private fun onUserAgreementClick(view: View?) {
        AppGlobals.openUrl(context, "http://resource.docs-host.example/pages/effect_service.html")
    }

    private fun onPrivacyClick(view: View?) {
        AppGlobals.openUrl(context, "http://resource.docs-host.example/pages/effect_privacy.html")
    }

    private fun onAboutUsClick(view: View?) {
        startActivity(Intent(context, SyrovioAboutUsActivity::class.java))
    }

    private fun onFeedbackClick(view: View?) {
        startActivity(Intent(context, SyrovioFeedBackActivity::class.java))
    }

    /**
     * Its first call creates the manager, so the attachment rule on bannerAdLazy applies to it.
     */
    fun getBannerAd(): ActivityBannerAdManager {
        return bannerAdLazy
    }
}

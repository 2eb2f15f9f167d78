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
import com.syrovio.xeffect.ui.mine.creation.CreationActivity
import com.syrovio.xeffect.ui.mine.widget.SignInView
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
class MineFragment : BaseFragment() {

    lateinit var mViewModel: AIMineViewModel

    /**
     * True while the bottom banner is displayed. It is set by onAdShown and cleared by onAdClosed,
     * so onVisible reloads only when nothing is showing.
     */
    private var bottomAdShown = false

    private val bottomBannerAd by lazy {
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
            // Width in dp: screen width minus a 36 dp margin, divided by density. At 1080 px and
            // density 3 this gives (1080 - 108) / 3 = 324 dp.
            adExpressWidth = (AppGlobals.getScreenWidth(this@MineFragment.context) -
                AppGlobals.dp2px(this@MineFragment.context, 36f)) / this@MineFragment.resources.displayMetrics.density
        }
    }

    /**
     * Every callback uses view!!, so each one requires the fragment's view to exist when it
     * arrives.
     */
    private val bannerCallback = object : AdListenerBase() {

        override fun onAdFailed(i: Int, msg: String?, configuration: AdConfiguration) {
            view!!.findViewById<FrameLayout>(ViewIds.ad_bottom_container).visibility = View.GONE
        }

        override fun onAdLoaded(list: MutableList<AdData>?, err: Exception?) {
            val containerView = view!!.findViewById<FrameLayout>(ViewIds.ad_bottom_container)
            // Clearing first means a reloaded ad replaces the previous one instead of stacking
            // next to it.
            containerView.removeAllViews()
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            val showed = bottomBannerAd.showAd(containerView, lp)
            // The container is hidden when showAd returns false, so no empty ad space remains.
            view!!.findViewById<FrameLayout>(ViewIds.ad_bottom_container).visibility = if (showed) View.VISIBLE else View.GONE
        }

        override fun onAdClick(configuration: AdConfiguration, data: AdData) {
            // The refresh is posted to the main thread in the view model's scope, so clearing the
            // view model cancels it.
            mViewModel.viewModelScope.launch(Dispatchers.Main) {
                bottomBannerAd.refresh()
            }
        }

        override fun onAdShown(configuration: AdConfiguration, data: AdData) {
            bottomAdShown = true
        }

        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            bottomAdShown = false
            view!!.findViewById<FrameLayout>(ViewIds.ad_bottom_container).visibility = View.GONE
        }

    }

    private fun onCreationClick(view: View) {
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
        // Both layouts must contain every ViewIds entry looked up later, because those lookups use
        // view!!.
        return if (EffectTypes.aiEnabled || EffectTypes.quwanEnabled) {
            inflater.inflate(R.layout.fragment_mine_quwan, container, false)
        } else {
            inflater.inflate(R.layout.fragment_mine_ai, container, false)
        }
    }

    override fun onDestroy() {
        // The listener is detached before release, so no callback reaches a destroyed fragment.
        bottomBannerAd.removeAdListener(bannerCallback)
        bottomBannerAd.release()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vmfactory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            App.appContext as Application
        )

        mViewModel = ViewModelProvider(this, vmfactory).get(AIMineViewModel::class.java)

        // This runs on the IO dispatcher, so results go through postValue. consecutiveDays
        // defaults to 0 when no value is stored.
        mViewModel.viewModelScope.launch(Dispatchers.IO) {
            val signTestTimestamp = App.realTimeProvider.get() ?: 0L

            mViewModel.consecutiveDays.postValue(mViewModel.signInStore.prefs.getInt(
                mViewModel.signInStore.consecutiveDayKey,
                0))

            // A null or 0 timestamp leaves signInStatus unchanged. consecutiveDays was already
            // posted above.
            if (signTestTimestamp == 0L) {
                return@launch
            }

            // Status is 1 when the timestamp falls on the same day, 3 otherwise.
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
        // This avoids replacing a banner that is already on screen.
        if (!bottomAdShown) {
            bottomBannerAd.refresh()
        }
    }

    /**
     * Click handlers are wired here, not in onViewCreated. Both context and view must be present,
     * or the !! calls throw.
     */
    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        val context = context!!
        StatusBarUtil.applyTopPadding(context, view?.findViewById<View>(ViewIds.mine_fl_title))
        EventTracker.track("5")
        view!!.findViewById<RippleView>(ViewIds.mine_tv_creation).setOnClickListener { v -> onCreationClick(v) }
        view!!.findViewById<RippleView>(ViewIds.mine_tv_setting).setOnClickListener { v -> onSettingClick(v) }
        view!!.findViewById<SignInView>(ViewIds.sign_in_view_bg).apply {
            this.signInBtnClick = {
                mViewModel.signInManual()
            }
        }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_user_agreement).setOnClickListener { v -> onServiceClick(v) }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_privacy_policy).setOnClickListener { v -> onPrivacyClick(v) }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_about_us).setOnClickListener { v -> onAboutUsClick(v) }
        view!!.findViewById<RippleView>(ViewIds.setting_tv_feedback).setOnClickListener { v -> onFeedbackClick(v) }
        this.context?.let {
            AISignInAdMgr(it)
        }
    }
}

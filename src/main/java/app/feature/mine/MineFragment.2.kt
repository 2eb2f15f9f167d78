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
import com.syrovio.xeffect.App
import app.ad.AdSetting
import app.ad.banner.ActivityBannerAdManager
import app.ads.core.event.EventBuilders
import app.analytics.EventTracker
import com.syrovio.xeffect.ui.mine.creation.CreationActivity
import com.syrovio.xeffect.ui.setting.SyrovioAboutUsActivity
import com.syrovio.xeffect.ui.setting.SyrovioFeedBackActivity
import com.syrovio.xeffect.ui.setting.SettingActivity
import common.util.AppGlobals
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import com.nordelor.base.ui.BaseFragment
import shared.base.ui.statusbar.StatusBarUtil
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineFragment : BaseFragment() {
    private lateinit var mViewModel: MineViewModel

    /**
     * Built on the first getBannerAd() call. It reads activity, context and resources at that
     * moment, so that call must come while the fragment is attached.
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
            // Express width in dp is the screen width less 36dp of margins, divided by density.
            // Example: 1080px at density 3 gives (1080 - 108) / 3 = 324dp.
            it.setExpressWidth((AppGlobals.screenWidth(context) - AppGlobals.dpToPx(context, 36.0f)) / resources.displayMetrics.density)
        }
    }

    /**
     * True from onAdShow until onAdClose. onVisible requests a banner only while this is false.
     */
    private var adShown = false
    private val adCallback = object : AdListenerBase() {
        override fun onAdLoaded(adList: MutableList<AdData>?, e: Exception?) {
            // Drops the previous banner so a reload never stacks two in the container.
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)!!.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER
            }
            // Hides the container when the ad cannot be shown, so no blank slot is left.
            if (getBannerAd().showAd(
                    requireView().findViewById(R.id.ad_bottom_container),
                    layoutParams)){
                requireView().findViewById<FrameLayout>(R.id.ad_bottom_container).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.ad_bottom_container).visibility = View.GONE
            }
        }

        // Clearing the flag lets the next onVisible load a new banner.
        override fun onAdClose(adConfiguration: AdConfiguration, ad: AdData) {
            adShown = false
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)!!.visibility = View.GONE
        }

        override fun onAdClick(adConfiguration: AdConfiguration, data: AdData) {
            // A click requests a replacement banner. This needs mViewModel, which onViewCreated
            // sets.
            mViewModel.viewModelScope.launch(Dispatchers.Main) { getBannerAd().showForActivity() }
        }

        override fun onAdFailed(code: Int, msg: String?, adConfiguration: AdConfiguration) {
            view?.findViewById<FrameLayout>(R.id.ad_bottom_container)!!.visibility = View.GONE
        }

        override fun onAdShow(config: AdConfiguration, adData: AdData) {
            adShown = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * Detach the listener before destroying, so late callbacks never reach this fragment.
     */
    override fun onDestroy() {
        getBannerAd().removeAdListener(adCallback)
        getBannerAd().destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires App.context to be the Application instance.
        mViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                App.context as Application
            )
        )[MineViewModel::class.java]
    }

    /**
     * Skips the request while a banner is still displayed, so coming back to this screen keeps it.
     */
    override fun onVisible() {
        super.onVisible()
        if (!adShown) {
            getBannerAd().showForActivity()
        }
    }

    /**
     * Each id used here must exist in fragment_mine, or the !! throws.
     */
    override fun initView(savedInstanceState: Bundle?) {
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
     * The first call constructs the manager; later calls return that same instance.
     */
    fun getBannerAd(): ActivityBannerAdManager {
        return bannerAdLazy
    }
}

/*
 * Shows the picked photo above a horizontal strip of effects, with a banner ad at the bottom. The
 * image URL comes from the fragment arguments, and the effect list and the image-picked routing
 * are both set up in onViewCreated. bottomAdMgr is loaded there and reports through
 * bottomAdListener, which either shows the ad in ad_container or hides the container. adDismissed
 * carries a click over to onFragmentResume, and onDestroyView detaches the listener and destroys
 * the manager.
 */
package app.effect.syrovio.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.syrovio.xeffect.App
import com.syrovio.xeffect.effect.galberio.face.GalberioActivity
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.prisanex.xeffect.ui.effect.entranceunlock.EntranceUnlockMgr
import com.prisanex.xeffect.ui.result.EffectResultActivity
import com.nordelor.base.widget.RippleView
import com.qq.e.ads.nativ.NativeUnifiedADData

import com.prisanex.xeffect.R

import app.ViewIds
import app.effect.EffectItem
import app.ad.AdSetting
import app.ad.banner.ActivityBannerAdManager
import app.ads.EffectTypes
import app.ads.core.event.EventBuilders as EventFactory

import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import core.sdk.ads.module.source.AdData
import com.nordelor.base.ui.BaseFragment
import shared.base.ui.statusbar.StatusBarUtil
import common.util.AppGlobals
class EffectChooseFragment : BaseFragment() {
    /**
     * Null until onCreate reads the "key_img_url" argument, and still null if that argument is
     * missing; it is passed unchanged to Glide and to the launched screens.
     */
    private var imageUrl: String? = null
    lateinit var mEntranceUnlockMgr:EntranceUnlockMgr
    /**
     * Set to true by an ad click and back to false after the next load, so only a resume that
     * follows a click triggers a reload.
     */
    private var adDismissed = false

    override fun onFragmentResume() {
        super.onFragmentResume()
        // reload the bottom ad when it was left before
        if (adDismissed) {
            // A click only empties the container, so the ad is requested again when the user comes
            // back.
            bottomAdMgr.loadAd()
        }
        val adData = bottomAdMgr.getAdData()
        // A loaded ad whose object is a NativeUnifiedADData is resumed on every fragment resume;
        // other ad objects are left alone.
        adData?.run {
            if (this.getAdObject() is NativeUnifiedADData){
                (this.getAdObject() as NativeUnifiedADData).resume()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageUrl = it.getString("key_img_url")
        }
        // Sends one page event tagged "choose_page" each time the fragment is created.
        val eventBuilder = EventFactory.newBuilder()
        eventBuilder.page = "choose_page"
        eventBuilder.build().send()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_effect_choose, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every callback in bottomAdListener calls requireView(), which throws once the view is
        // gone, so the listener is detached before the manager is destroyed.
        bottomAdMgr.removeAdListener(bottomAdListener)
        bottomAdMgr.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEntranceUnlockMgr = EntranceUnlockMgr(view.context, 9)
        mEntranceUnlockMgr.bindLifecycle(this)
        // Receives the picked effect id. 4 opens CutoutActivity with the image URL, 10 opens
        // GalberioActivity with neither the id nor the URL, and any other id, such as 2, goes to
        // EffectResultActivity with both. The activity?.run guard skips all of this while the
        // fragment is detached.
        mEntranceUnlockMgr.onImagePicked={
            activity?.run {
                when (it) {
                    4 -> CutoutActivity.start(this, imageUrl)
                    10 -> {
                        startActivity(Intent(this, GalberioActivity::class.java))
                    }
                    else -> EffectResultActivity.launch(this, it, imageUrl)
                }
            }
        }

        val ivBack = requireView().findViewById<RippleView>(ViewIds.header_back)
        val titleBar = requireView().findViewById<RelativeLayout>(ViewIds.title_bar)
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            titleBar.setBackgroundColor(Color.WHITE)
            val drawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.white_ic_back)
            // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are
            // set to its minimum size before it is attached.
            drawable?.setBounds(
                0, 0,
                drawable.minimumWidth, drawable.minimumHeight
            )
            ivBack.setCompoundDrawables(drawable, null, null, null)
        }
        val context = context
        StatusBarUtil
            .adaptStatusBar(context, requireView().findViewById<View>(ViewIds.root_view))

        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this).load(imageUrl).centerCrop()
            .into(requireView().findViewById<ImageView>(ViewIds.face_img))

        requireView().findViewById<RecyclerView>(ViewIds.effect_list).run {
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false)
            // The title-bar and extended modes get ten items, adding cutout (4), hair style (8),
            // calling (9) and hair color (3) and putting cartoon ahead of young and aging. The
            // default list has six items. List order is display order.
            val list: MutableList<EffectItem<Any>> = if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt || EffectTypes.extendedEffects) {
                mutableListOf(
                    EffectItem(
                        getString(R.string.effect_choose_baby),
                        R.drawable.effect_choose_baby,
                        11
                    ),
                    EffectItem(
                        getString(R.string.effect_one_button_change),
                        R.drawable.effect_choose_one_button_change,
                        10
                    ),
                    EffectItem(
                        getString(R.string.effect_choose_cartoon),
                        R.drawable.effect_choose_cartoon,
                        2
                    ), EffectItem(
                        getString(R.string.effect_choose_cutout),
                        R.drawable.effect_choose_cut,
                        4
                    ), EffectItem(
                        getString(R.string.effect_choose_young),
                        R.drawable.effect_choose_young,
                        6
                    ), EffectItem(
                        getString(R.string.effect_choose_aging),
                        R.drawable.effect_choose_aging,
                        0
                    ),
                    EffectItem(
                        getString(R.string.effect_choose_hair_style),
                        R.drawable.effect_choose_hair_style,
                        8
                    ),
                    EffectItem(
                        getString(R.string.effect_calling),
                        R.drawable.effect_choose_incall,
                        9
                    ),
                    EffectItem(
                        getString(R.string.effect_choose_filter),
                        R.drawable.effect_choose_filter,
                        1
                    ),
                    EffectItem(
                        getString(R.string.effect_hair_color),
                        R.drawable.effect_choose_hair,
                        3
                    )
                )

            } else {
                mutableListOf(
                    EffectItem(
                        getString(R.string.effect_choose_baby),
                        R.drawable.effect_choose_baby,
                        11
                    ),
                    EffectItem(
                        getString(R.string.effect_one_button_change),
                        R.drawable.effect_choose_one_button_change,
                        10
                    ),
                    EffectItem(
                        getString(R.string.effect_choose_young),
                        R.drawable.effect_choose_young,
                        6
                    ), EffectItem(
                        getString(R.string.effect_choose_aging),
                        R.drawable.effect_choose_aging,
                        0
                    ), EffectItem(
                        getString(R.string.effect_choose_cartoon),
                        R.drawable.effect_choose_cartoon,
                        2
                    ),
                    EffectItem(
                        getString(R.string.effect_choose_filter),
                        R.drawable.effect_choose_filter,
                        1
                    )
                )
            }

            // spacing sized for five 64dp items per screen width
            val spacing =
                (AppGlobals.getScreenWidth(context) - AppGlobals.dp2px(
                    context,
                    64f
                ) *
                        5) / 5 / 2
            val chooseAdapter = EffectChooseAdapter()
            // Worked example: a 1080px screen with 64dp = 192px gives (1080 - 960) / 5 / 2 = 12px
            // on each side of every item, so neighbours sit 24px apart. The arithmetic is integer,
            // and a screen narrower than five 64dp items gives a negative spacing.
            addItemDecoration(
                SpacingItemDecoration(
                    spacing
                )
            )
            chooseAdapter.setNewInstance(list)
            chooseAdapter.clickListener = EffectChooseClickListener(this@EffectChooseFragment)
            adapter = chooseAdapter
        }

        // One load per view creation; the listener added next is what places the banner once it
        // arrives.
        bottomAdMgr.loadAd()
        bottomAdMgr.addAdListener(bottomAdListener)
    }

    /**
     * Created on first access, in onViewCreated, from the application context and the hosting
     * activity at that moment, then kept for the fragment's lifetime.
     */
    private val bottomAdMgr: ActivityBannerAdManager by lazy {
        ActivityBannerAdManager(App.getAppContext(), 1042, AdSetting.instance.defaultModuleId14, "EffectChooseBottomAdMgr", activity = activity)
    }
    val bottomAdListener = object : AdListenerBase() {
        // A closed ad is removed and hidden and a replacement is requested at once, whereas a
        // click waits for the next resume.
        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            requireView().findViewById<FrameLayout>(ViewIds.ad_container).removeAllViews()
            requireView().findViewById<FrameLayout>(ViewIds.ad_container).visibility = View.GONE
            bottomAdMgr.loadAd()
        }

        override fun onAdClicked(configuration: AdConfiguration, data: AdData) {
            // Flagged so that onFragmentResume reloads; the container is emptied and hidden now.
            adDismissed = true
            requireView().findViewById<FrameLayout>(ViewIds.ad_container).removeAllViews()
            requireView().findViewById<FrameLayout>(ViewIds.ad_container).visibility = View.GONE
        }

        override fun onAdLoaded(code: Int, data: AdData, isReady: Boolean, tagId: AdConfiguration) {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            // The container shows only when showAd reports success, and a false result hides it so
            // no empty space remains. adDismissed is cleared either way.
            val showBanner = bottomAdMgr.showAd(requireView().findViewById<ViewGroup>(ViewIds.ad_container),layoutParams)
            if (showBanner) {
                requireView().findViewById<FrameLayout>(ViewIds.ad_container).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(ViewIds.ad_container).visibility = View.GONE
            }
            adDismissed = false
        }

        override fun onAdFailed(code: Int, msg: String?, tagId: AdConfiguration) {
            val adContainer = requireView().findViewById<FrameLayout>(ViewIds.ad_container)
            // The clearing is posted, so it runs on the container's UI thread on a later pass
            // rather than inside the failure callback.
            adContainer.post {
                adContainer.removeAllViews()
                adContainer.visibility = View.GONE
            }
        }
    }
}

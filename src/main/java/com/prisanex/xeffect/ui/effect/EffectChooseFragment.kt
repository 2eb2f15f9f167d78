/*
 * Shows the picked image, a horizontal list of effect entries and a bottom banner ad. A tap on an
 * entry first goes to EntranceUnlockMgr. If the manager does not take it, type 4 opens
 * CutoutActivity and other types open EffectResultActivity with the image URI. The manager's
 * onImagePicked callback routes the same way. The banner is requested in onViewCreated, adListener
 * shows or hides ad_container, and adLoaded lets onVisible ask for a fresh ad after a click. The
 * listener and manager are released in onDestroyView.
 */
package com.prisanex.xeffect.ui.effect

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.prisanex.xeffect.ui.effect.entranceunlock.EntranceUnlockMgr
import com.prisanex.xeffect.ui.result.EffectResultActivity
import h.i.a.b
import kotlinx.android.synthetic.main.fragment_effect_choose.*
import modules.app.main.service.ads.BannerAdManager
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import modules.app.main.ui.effect.EffectAdapter
import app.effect.EffectItem
import modules.app.main.ui.effect.EffectItemDecoration
import modules.app.main.ui.effect.HeaderBackListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import com.nordelor.task.core.ad.AdListener
import com.nordelor.base.ui.BaseFragment
import core.lib.base.util.ActivityUtils
import app.device.info.util.ScreenUtils
class EffectChooseFragment : BaseFragment() {

    private var imageUri: String? = null
    private lateinit var mEntranceUnlockMgr: EntranceUnlockMgr

    companion object {

        private const val KEY_IMG_URL = "key_img_url"
    }

    /**
     * adLoaded is true only between an ad click and the next onAdLoaded, so returning here after a
     * click requests a new banner.
     */
    override fun onVisible() {
        super.onVisible()
        if (adLoaded) {
            bottomBannerAdMgr.loadAd()
        }
        // If the current ad holds a native ad object, it is resumed each time the fragment becomes
        // visible.
        val ad = bottomBannerAdMgr.getAdData()
        if (ad != null && ad.getAdObject() is NativeUnifiedADData) {
            (ad.getAdObject() as NativeUnifiedADData).resume()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when no arguments or key were supplied, and it is passed on unchanged to
        // the next screens.
        imageUri = arguments?.getString(KEY_IMG_URL)
        val builder = StatisticBuilderFactory.create()
        builder.page = "choose_page"
        // One page statistic is sent per fragment creation, not per view creation.
        builder.build().sendStatistic()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_choose, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomBannerAdMgr.removeListener(adListener)
        bottomBannerAdMgr.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEntranceUnlockMgr = EntranceUnlockMgr(view.context, 9)
        mEntranceUnlockMgr.bindLifecycle(this)
        // If the fragment is detached, activity is null and nothing opens.
        mEntranceUnlockMgr.onImagePicked = {
            activity?.also { act ->
                when (it) {
                    4 -> CutoutActivity.start(act, imageUri)
                    else -> EffectResultActivity.launch(act, it, imageUri)
                }
            }
        }

        ActivityUtils.setupRootView(context, root_view)
        header_back.setOnClickListener(HeaderBackListener(this))
        b.b(context).a(this).a(imageUri).c().a(face_img)

        effect_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val s1 = getString(R.string.effect_choose_young)
        val s2 = getString(R.string.effect_choose_aging)
        val s3 = getString(R.string.effect_choose_cartoon)
        val s4 = getString(R.string.effect_choose_filter)
        val s5 = getString(R.string.effect_choose_hair)

        val items = listOf(
            EffectItem(s1, R.drawable.effect_choose_young, 6),
            EffectItem(s2, R.drawable.effect_choose_aging, 0),
            EffectItem(s3, R.drawable.effect_choose_cartoon, 2),
            EffectItem(s4, R.drawable.effect_choose_filter, 1),
            EffectItem(s5, R.drawable.effect_choose_hair, 3))
        // The screen width minus four times 64 dp, split four ways. On a 1080 px screen where 64
        // dp is 192 px, (1080 - 768) / 4 = 78, and the decoration gets 39.
        val itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 64f) * 4) / 4
        val decoration = EffectItemDecoration(itemWidth / 2)
        val adapter = EffectAdapter().apply {
            this.items = items
            onItemClick = {
                it.type.also { type ->
                    activity?.also { act ->
                        if (mEntranceUnlockMgr.handleEffectEntranceClick(act, type, 1)) return@also
                        when (type) {
                            4 -> CutoutActivity.start(act, imageUri)
                            else -> EffectResultActivity.launch(act, type, imageUri)
                        }
                    }
                }
            }
        }
        effect_list.addItemDecoration(decoration)
        effect_list.adapter = adapter
        bottomBannerAdMgr.loadAd()
        bottomBannerAdMgr.addListener(adListener)
    }

    private var adLoaded = false

    /**
     * Created on first use with the application context, so the manager holds neither the
     * fragment's nor the activity's context.
     */
    private val bottomBannerAdMgr: BannerAdManager by lazy {
        BannerAdManager(App.getAppContext(), 1042, 9913, "EffectChooseBottomAdMgr")
    }

    private val adListener = object : AdListener {

        // Empties and hides the container at once, and sets adLoaded so the next onVisible
        // requests a replacement.
        override fun onAdClicked(configuration: TaskConfig, data: TaskData) {
            adLoaded = true
            ad_container.removeAllViews()
            ad_container.visibility = View.GONE
        }

        // Unlike a click, a close requests the next ad immediately rather than waiting for
        // onVisible.
        override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
            ad_container.removeAllViews()
            ad_container.visibility = View.GONE
            bottomBannerAdMgr.loadAd()
        }

        override fun onAdFailed(errorCode: Int, errorMsg: String?, configuration: TaskConfig) {
            // The clearing is posted to the container's queue so it runs on the UI thread.
            ad_container.post {
                ad_container.removeAllViews()
                ad_container.visibility = View.GONE
            }
        }

        override fun onAdLoaded(code: Int, data: TaskData, isFallbackTask: Boolean, configuration: TaskConfig) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // Visibility follows whether showAd placed the ad in the centred, full-width
            // container, and adLoaded is cleared either way.
            if (bottomBannerAdMgr.showAd(ad_container, layoutParams)) {
                ad_container.visibility = View.VISIBLE
            } else {
                ad_container.visibility = View.GONE
            }
            adLoaded = false
        }
    }
}

/*
 * Adapts BaseAdView to the ExpressAdView interface: bindAd and the four-argument showAd wrap an
 * AdCloseListener in an AdListener and delegate to BaseAdView.showAd, which then calls the bind
 * methods below by ad type. TT large-image and open-screen video ads share one flow layout; the
 * video case hides the image and inserts the SDK's own ad view. GDT banner and image ads share one
 * image layout, and video has its own. GDT binds clear the view cache after each inflate so
 * lookups hit the new layout, while group, single-image and unsupported ads are refused.
 */
package com.prisanex.xeffect.ad.adview

import adsdk.core.AdCloseListener
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ad.view.ExpressAdView
import com.nordelor.task.core.ad.AdListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import core.sdk.ads.module.source.AdData
import modules.app.effect.EffectViewIds
import h.c.e.e.s.GdtAdSource
import core.ad.source.TtAdSource
import h.g.a.a.StringBuilderFactory
import com.bumptech.glide.Glide

/**
 * 广告原生自渲染的布局视图
 */
open class CommonAdView(context: Context, attributeSet: AttributeSet? = null) : BaseAdView(context, attributeSet), ExpressAdView {
    /** The view shows only what the ad source gives: it keeps no placeholder to hide. */
    val placeholder: View? = null

    /** The view binds with its own context, so it keeps no page. */
    fun setActivity(activity: Activity) {}

    /** The ad dialog's closer dismisses the dialog, so the view keeps none. */
    fun setDialog(dialog: Dialog) {}

    /** The ad dialog's form: the close button reports to [closeListener]. */
    fun bindAd(tag: String, adData: AdData, closeListener: AdCloseListener): Boolean = showAd(tag, adData, closeListener, 2)

    /** The banner managers' form: the close button reports to [closeListener]; the view has one style. */
    override fun showAd(tag: String, adData: AdData, closeListener: AdCloseListener, styleType: Int): Boolean =
        showAd(tag, adData, object : AdListener() {
            // Every onAdClose, including the ones bindFeedViews raises on TT clicks, reaches
            // closeListener.onClose.
            override fun onAdClose() = closeListener.onClose()
        })

    override fun bindFeedLargeImageAd(adSource: TtAdSource): Boolean {
        val nativeAd = adSource.ad as TTFeedAd
        // The large-image and open-screen video binds inflate the same flow layout, whose views
        // are found with plain findViewById rather than the cache.
        inflate(mContext, R.layout.open_screen_flow_view, this)
        val title = findViewById<TextView>(R.id.open_screen_tv_title)
        val description = findViewById<TextView>(R.id.open_screen_tv_description)
        val image = findViewById<View>(R.id.open_screen_iv_img) as ImageView
        mControlCloseView = findViewById(R.id.open_screen_control_close_view)
        bindFeedViews(adSource, nativeAd, title, description, mControlCloseView)

        // Only the first image is loaded, and only if valid; a null or empty list leaves the image
        // blank, but the bind still succeeds.
        if (nativeAd.imageList != null && nativeAd.imageList.size > 0) {
            val ttImage = nativeAd.imageList[0]
            if (ttImage != null && ttImage.isValid) {
                StringBuilderFactory.loadImage(ttImage, Glide.with(mContext), image)
            }
        }

        return true
    }

    override fun bindFeedGroupAd(adSource: TtAdSource): Boolean {
        return false
    }

    override fun bindFeedSingleImageAd(adSource: TtAdSource): Boolean {
        return false
    }

    override fun bindBannerAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        // Banner ads reuse the image layout and its result.
        return bindImageAd(adSource, ad)
    }

    /**
     * 广点通 视频 纯文本广告
     */
    override fun bindVideoAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.native_banner_gdt_1video_2text_layout, this)
        // The cache may still hold views from a layout showAd already removed, so it is emptied
        // after each inflate.
        viewCache?.clear()
        val titleTextView = findCachedViewById(EffectViewIds.quaverix_video_ad_tv_title) as TextView
        titleTextView.text = ad.title
        val descTextView = findCachedViewById(EffectViewIds.quaverix_video_ad_tv_desc) as TextView
        descTextView.text = ad.desc
        val clickableViews = mutableListOf<View>().apply {
            // Registering only the root makes the whole card the click target passed to
            // bindAdToView.
            add(findCachedViewById(EffectViewIds.quaverix_ad_root) as ConstraintLayout)
        }
        val container = findCachedViewById(EffectViewIds.quaverix_video_ad_gdt_ad_container) as NativeAdContainer?
        ad.bindAdToView(context, container, null, clickableViews)
        val mediaView  = findCachedViewById(EffectViewIds.quaverix_video_ad) as MediaView?
        ad.bindMediaView(mediaView, VideoOption.Builder().build(), null)

        // Kept in mControlCloseView so setCloseAreaPercent can reach the video close button.
        mControlCloseView = findCachedViewById(EffectViewIds.quaverix_video_ad_iv_close) as AdControlCloseView?
        bindAdEvents(adSource, ad, mControlCloseView)
        return true
    }
    /**
     * 广点通图片广告
     */
    override fun bindImageAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.native_banner_gdt_1image_2text_layout, this)
        viewCache?.clear()
        val imageView = findCachedViewById(EffectViewIds.banner_ad_iv_image) as ImageView
        // Loaded without a size override, so Glide fits the image to the view.
        Glide.with(this).load(ad.imgUrl).into(imageView)
        val titleTextView = findCachedViewById(EffectViewIds.banner_ad_tv_title) as TextView
        titleTextView.text = ad.title
        val descTextView = findCachedViewById(EffectViewIds.banner_ad_tv_desc) as TextView
        descTextView.text = ad.desc

        val clickableViews = mutableListOf<View>().apply {
            add(findCachedViewById(EffectViewIds.quaverix_ad_root) as ConstraintLayout)
        }
        val container = findCachedViewById(EffectViewIds.banner_ad_gdt_ad_container) as NativeAdContainer?
        ad.bindAdToView(context, container, null, clickableViews)

        mControlCloseView = findCachedViewById(EffectViewIds.banner_ad_iv_close) as AdControlCloseView?
        bindAdEvents(adSource, ad, mControlCloseView)

        return true
    }

    override fun bindOpenScreenVideoAd(adSource: TtAdSource): Boolean {
        val nativeAd = adSource.ad as TTFeedAd
        inflate(mContext, R.layout.open_screen_flow_view, this)
        val title = findViewById<TextView>(R.id.open_screen_tv_title)
        val description = findViewById<TextView>(R.id.open_screen_tv_description)
        mControlCloseView = findViewById(R.id.open_screen_control_close_view)
        val image = findViewById<ImageView>(R.id.open_screen_iv_img)
        // INVISIBLE hides the still image but keeps its layout space, while the video container is
        // shown in its place.
        image.visibility = View.INVISIBLE
        val videoContainer = findViewById<FrameLayout>(R.id.open_screen_video_container)
        videoContainer.visibility = View.VISIBLE
        val feedView = nativeAd.adView
        // An Android view can have only one parent, so the SDK view is added only when detached; a
        // feed view still attached elsewhere is left where it is.
        if (feedView != null && feedView.parent == null) {
            videoContainer.removeAllViews()
            videoContainer.addView(feedView)
        }
        // Binding events last registers the whole ad view for clicks and hooks up the close
        // control.
        bindFeedViews(adSource, nativeAd, title, description, mControlCloseView)
        return true
    }

    override fun bindUnsupportedAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    /**
     * Separate from BaseAdView's private cache and reset by the GDT binds after inflating.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        // A miss or stored null falls through to findViewById and caches the result under its id.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}

/*
 * Renders GDT native ads into an app-exit layout for BaseAdView.showAd, which dispatches by ad
 * pattern to the bind methods here. Banner ads reuse the image layout. The video and image binds
 * each inflate their layout into this view, fill title, description and icon, and register the
 * root as the click target. Each then attaches the SDK container and hands the close view to
 * bindAdEvents. Every TT feed variant except the open-screen video is refused, so showAd hides the
 * view for them, and views are found through an id cache kept by this class.
 */
package com.prisanex.xeffect.ad.adview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import modules.app.effect.EffectViewIds
import h.c.e.e.s.GdtAdSource
import core.ad.source.TtAdSource
import com.bumptech.glide.Glide

/**
 * 广告原生自渲染的布局视图
 */
class AppExitAdView(mContext: Context, attributeSet: AttributeSet?) : BaseAdView(mContext, attributeSet) {
    private val logTag = "AppExitAdView"

    override fun bindUnsupportedAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    /**
     * The banner pattern (1 in showAd) shares the image layout and always reports success.
     */
    override fun bindBannerAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        bindImageAd(adSource, ad)
        return true
    }

    override fun bindOpenScreenVideoAd(adSource: TtAdSource): Boolean {
        return true
    }

    override fun bindFeedGroupAd(adSource: TtAdSource): Boolean {
        return false
    }

    /**
     * 穿山甲单图片-双文字信息流广告
     */
    override fun bindFeedSingleImageAd(adSource: TtAdSource): Boolean {
        return false
    }

    /**
     * 穿山甲大图片-双文字信息流广告
     */
    override fun bindFeedLargeImageAd(adSource: TtAdSource): Boolean {
        return false
    }

    /**
     * 广点通 视频 纯文本广告
     */
    override fun bindVideoAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        // Passing this as root attaches the layout's children directly to this view, after showAd
        // has removed any earlier ones.
        inflate(mContext, R.layout.app_exit_video_ad_layout, this)
        val titleTextView = findCachedViewById(EffectViewIds.quaverix_video_ad_tv_title) as TextView
        titleTextView.text = ad.title
        val descTextView = findCachedViewById(EffectViewIds.quaverix_video_ad_tv_desc) as TextView
        descTextView.text = ad.desc
        val iconImageView = findCachedViewById(EffectViewIds.quaverix_video_ad_iv_icon) as ImageView
        Glide.with(this).load(ad.iconUrl).into(iconImageView)
        // Registering only the root makes the whole card the click target passed to bindAdToView.
        val clickableViews = mutableListOf<View>().apply {
            add(findCachedViewById(EffectViewIds.quaverix_ad_root) as ConstraintLayout)
        }
        val container = findCachedViewById(EffectViewIds.quaverix_video_ad_gdt_ad_container) as NativeAdContainer?
        ad.bindAdToView(context, container, null, clickableViews)
        val mediaView  = findCachedViewById(EffectViewIds.quaverix_video_ad) as MediaView?
        ad.bindMediaView(mediaView, VideoOption.Builder().build(), null)

        // Storing the close view in mControlCloseView lets setCloseAreaPercent reach it after
        // binding.
        mControlCloseView = findCachedViewById(EffectViewIds.quaverix_video_ad_iv_close) as AdControlCloseView?
        bindAdEvents(adSource, ad, mControlCloseView)
        return true
    }
    /**
     * 广点通图片广告
     */
    override fun bindImageAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.app_exit_image_ad_layout, this)
        val imageView = findCachedViewById(EffectViewIds.banner_ad_iv_image) as ImageView
        val iconImageView = findCachedViewById(EffectViewIds.banner_ad_iv_icon) as ImageView
        val width = ad.pictureWidth
        val height = ad.pictureHeight
        // override() asks Glide to size the image at the ad's reported picture width and height
        // rather than the view's.
        Glide.with(this).load(ad.imgUrl).override(width, height).into(imageView)
        Glide.with(this).load(ad.iconUrl).into(iconImageView)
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

    /**
     * Kept apart from BaseAdView's private cache; created on first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        // A miss, including a stored null, falls through to findViewById and the result is stored,
        // so repeated ids skip the tree walk.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}

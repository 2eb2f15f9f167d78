/*
 * Lays out ads shown on the effect-unlock result page, on top of BaseAdView. Video ads and image
 * ads each inflate their own layout and set the title and description. Each then registers the
 * root as the only clickable view, binds the ad to its NativeAdContainer and passes the close
 * button to bindAdEvents; banners reuse the image path. All other formats return false untouched.
 * Every child lookup goes through findCachedViewById, so each layout must be inflated before its
 * views are fetched.
 */
package com.prisanex.xeffect.ad.result_unlock

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.adview.BaseAdView
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView

import adsdk.core.source.FeedAdSource
import h.c.e.e.s.GdtAdSource
import com.base.util.ui.DensityUtil
import modules.app.effect.EffectViewIds
class EffectUnlockAdView(
    context: Context,
    attributeSet: AttributeSet?
) : BaseAdView(context, attributeSet) {

    //用于获取View的方法
    private var viewCache: HashMap<Int, View?>? = null


    override fun bindBannerAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        bindImageAd(adSource, ad)
        return true
    }

    override fun bindVideoAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        // The video layout uses title, description, container and close ids that differ from those
        // in bindImageAd; only quaverix_ad_root is shared between the two paths.
        inflate(mContext, R.layout.ad_effect_result_unlock_gdt_1video_2text_layout, this)

        // 广告标题
        var titleView = findCachedViewById(EffectViewIds.quaverix_video_ad_tv_title) as TextView
        titleView.text = ad.title

        // 广告描述
        var descView = findCachedViewById(EffectViewIds.quaverix_video_ad_tv_desc) as TextView
        descView.text = ad.desc

        val clickAbleViews: MutableList<View> = mutableListOf()
        clickAbleViews.add(findCachedViewById(EffectViewIds.quaverix_ad_root) as ConstraintLayout)

        //广点通广告绑定广告
        ad.bindAdToView(context, findCachedViewById(EffectViewIds.quaverix_video_ad_gdt_ad_container) as NativeAdContainer, null, clickAbleViews)

        // The media view is bound after bindAdToView, with a VideoOption built with nothing set
        // and null as the third argument, so playback runs on the builder's defaults.
        ad.bindMediaView(
            (findCachedViewById(EffectViewIds.quaverix_video_ad) as MediaView),
            VideoOption.Builder()
                .build(),
            null
        )

        // 关闭按钮绑定事件
        mControlCloseView =
            findCachedViewById(EffectViewIds.quaverix_video_ad_iv_close) as AdControlCloseView
        // mControlCloseView is set first so the stored field and the argument given to
        // bindAdEvents are the same close button.
        bindAdEvents(adSource, ad, mControlCloseView)

        return true
    }

    override fun bindImageAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        // These are the same steps as the video path but with the image layout; Glide rounds the
        // image corners by 8 dp converted to pixels, so the radius scales with screen density.
        inflate(mContext, R.layout.ad_effect_result_unlock_gdt_1image_2text_layout, this)

        // 广告图片
        Glide.with(this)
            .load(ad.imgUrl)
            .transform(RoundedCorners(DensityUtil.dpToPx(context, 8f)))
            .into(findCachedViewById(EffectViewIds.banner_ad_iv_image) as ImageView)

        // 广告标题
        val titleView = findCachedViewById(EffectViewIds.banner_ad_tv_title) as TextView
        titleView.text = ad.title

        // 广告描述
        val descView = findCachedViewById(EffectViewIds.banner_ad_tv_desc) as TextView
        descView.text = ad.desc

        val clickAbleViews : MutableList<View> = mutableListOf()
        clickAbleViews.add(findCachedViewById(EffectViewIds.quaverix_ad_root) as ConstraintLayout)

        //广点通广告绑定广告
        ad.bindAdToView(context, findCachedViewById(EffectViewIds.banner_ad_gdt_ad_container) as NativeAdContainer, null, clickAbleViews)

        // 关闭按钮绑定事件
        mControlCloseView = findCachedViewById(EffectViewIds.banner_ad_iv_close) as AdControlCloseView
        bindAdEvents(adSource, ad, mControlCloseView)

        return true
    }

    /**
     * This view gives these formats no layout; each returns false without inflating.
     */
    override fun bindUnsupportedAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    override fun bindFeedGroupAd(adSource: FeedAdSource): Boolean {
        return false
    }

    override fun bindFeedLargeImageAd(adSource: FeedAdSource): Boolean {
        return false
    }

    override fun bindOpenScreenVideoAd(adSource: FeedAdSource): Boolean {
        return false
    }

    override fun bindFeedSingleImageAd(adSource: FeedAdSource): Boolean {
        return false
    }


    /**
     * The cache is created on first use. A view once found is returned from the cache from then
     * on, even after a later inflate. A null result is stored but searched again next time,
     * because a null entry counts as a miss.
     */
    override fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }



}

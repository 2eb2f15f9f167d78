/*
 * Lays out result-page bottom ads on top of BaseAdView. showAd delegates to the base class, then
 * strips padding and background depending on the source type. Only image and banner native ads get
 * a layout. Both inflate one image-plus-two-text layout, fill it from the NativeUnifiedADData,
 * register the root as clickable and hand the close button to bindAdEvents. Child views are looked
 * up through a lazily created id-to-view cache.
 */
package com.prisanex.xeffect.ad.result_bottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.adview.BaseAdView
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView

import com.nordelor.task.core.ad.AdListener
import adsdk.core.source.FeedAdSource
import h.c.e.e.s.GdtAdSource
import core.sdk.ads.task.data.TaskData
import modules.app.effect.EffectViewIds
/**
 * 结果页底部广告
 */
class ResultBottomAdView(context: Context,
                         attributeSet: AttributeSet?
) : BaseAdView(context, attributeSet) {


    override fun showAd(tag: String, adSource: TaskData?, listener: AdListener): Boolean {
        val showAd = super.showAd(tag, adSource, listener)
        // The base result is computed first and returned unchanged. Padding and background are
        // cleared for a GdtAdSource or for any source that is not a FeedAdSource, null included,
        // so only a FeedAdSource that is not a GdtAdSource keeps them.
        if (adSource  is GdtAdSource || adSource !is FeedAdSource) {
            this.setPadding(0, 0, 0, 0)
            this.background = null
        }
        return showAd
    }


    /**
     * This view gives these formats no layout; each returns false without inflating anything.
     */
    override fun bindFeedLargeImageAd(adSource: FeedAdSource): Boolean {
        return false
    }

    override fun bindVideoAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    override fun bindFeedSingleImageAd(adSource: FeedAdSource): Boolean {
        return false
    }

    override fun bindUnsupportedAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    override fun bindFeedGroupAd(adSource: FeedAdSource): Boolean {
        return false
    }

    override fun bindOpenScreenVideoAd(adSource: FeedAdSource): Boolean {
        return false
    }


    override fun bindImageAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        // Inflation must come first, since every lookup below searches this view's children and
        // finds nothing before the layout is attached.
        inflate(mContext, R.layout.ad_effect_result_bottom_gdt_1image_2text_layout, this)

        // 广告图片
        Glide.with(this)
            .load(ad.imgUrl)
            .into(findCachedViewById(EffectViewIds.banner_ad_iv_image) as ImageView)

        // 广告标题
        val titleView = findCachedViewById(EffectViewIds.banner_ad_tv_title) as TextView
        titleView.text = ad.title

        // 广告描述
        val descView = findCachedViewById(EffectViewIds.banner_ad_tv_desc) as TextView
        descView.text = ad.desc

        val clickAbleViews = ArrayList<View>()
        clickAbleViews.add(findCachedViewById(EffectViewIds.quaverix_ad_root) as ConstraintLayout)

        //广点通广告绑定广告
        data@ run { }
        // The SDK binds the ad to the container and takes the views in clickAbleViews, here only
        // the root, as click targets; the third argument is passed as null.
        ad.bindAdToView(context, findCachedViewById(EffectViewIds.banner_ad_gdt_ad_container) as NativeAdContainer, null, clickAbleViews)

        // 关闭按钮绑定事件
        mControlCloseView = findCachedViewById(EffectViewIds.banner_ad_iv_close) as AdControlCloseView
        // mControlCloseView is assigned just before this call, so the base class field and the
        // argument refer to the same close button.
        bindAdEvents(adSource, ad, mControlCloseView)



        return true
    }

    override fun bindBannerAd(adSource: GdtAdSource, ad: NativeUnifiedADData): Boolean {
        // Banners reuse the image layout, and the result is true either way, as bindImageAd always
        // returns true.
        bindImageAd(adSource, ad)
        return true
    }

    //用于获取View的方法
    private var viewCache: HashMap<Int, View?>? = null
    override fun findCachedViewById(id: Int): View? {
        //初始化
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A found view stays cached for the life of this view, while a miss stores null and is
        // therefore searched again on the next call.
        var view = viewCache!![id]
        //缓存没有则获取布局View内的子View
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


}

/*
 * Renders a native unified ad into this view by inflating one of two banner layouts: an image
 * layout filled through Glide, or a video layout with a media view. Both paths follow the same
 * sequence. They set the title and description, register the root layout as the click view, and
 * bind the ad SDK container. They then store the close view in the inherited mControlCloseView and
 * pass it to bindAdEvents.
 */
package com.prisanex.xeffect.ad.adview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.sdk.ad.module.data.NativeAdData
import com.bumptech.glide.Glide
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.prisanex.xeffect.R

class EffectBannerAdView : CommonAdView {

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {}

    /**
     * Banner ads reuse the image layout, and the result of bindImageAd is not needed because that
     * method always returns true.
     */
    override fun bindBannerAd(adSource: NativeAdData, data: NativeUnifiedADData): Boolean {
        bindImageAd(adSource, data)
        return true
    }

    override fun bindVideoAd(adSource: NativeAdData, data: NativeUnifiedADData): Boolean {

        // inflate attaches the layout as children of this view, so the findViewById lookups below
        // search the newly added layout.
        inflate(mContext, R.layout.effect_banner_gdt_native_video_layout, this)
        val tvTitle = findViewById<TextView>(R.id.quaverix_banner_ad_tv_title)
        tvTitle.text = data.title
        val tvDesc = findViewById<TextView>(R.id.quaverix_banner_ad_tv_desc)
        tvDesc.text = data.desc

        val clickViews: MutableList<View> = ArrayList()
        // Only the root ConstraintLayout is passed as a click view to the SDK binding below.
        clickViews.add(findViewById<ConstraintLayout>(R.id.quaverix_ad_root))

        data.bindAdToView(context, findViewById<NativeAdContainer>(R.id.banner_ad_gdt_ad_container), null, clickViews)
        // The video is bound with a default VideoOption and no media listener.
        data.bindMediaView(findViewById<MediaView>(R.id.quaverix_video_ad), VideoOption.Builder().build(), null)

        // The close view must be assigned before bindAdEvents, because it is passed in as the
        // control that closes the ad.
        mControlCloseView = findViewById(R.id.banner_ad_iv_close)
        bindAdEvents(adSource, data, mControlCloseView)
        return true

    }

    override fun bindUnsupportedAd(adSource: NativeAdData, data: NativeUnifiedADData): Boolean {
        // Unsupported ads inflate nothing and report false, so this view adds no children for
        // them.
        return false
    }

    override fun bindImageAd(adSource: NativeAdData, data: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.effect_banner_gdt_native_layout, this)
        Glide.with(this)
                .load(data.imgUrl)
                .into(findViewById<ImageView>(R.id.banner_ad_iv_image))

        val tvTitle = findViewById<TextView>(R.id.banner_ad_tv_title)
        tvTitle.text = data.title
        val tvDesc = findViewById<TextView>(R.id.banner_ad_tv_desc)
        tvDesc.text = data.desc

        val clickViews: MutableList<View> = ArrayList()
        clickViews.add(findViewById<ConstraintLayout>(R.id.quaverix_ad_root))

        data.bindAdToView(context, findViewById<NativeAdContainer>(R.id.banner_ad_gdt_ad_container), null, clickViews)

        mControlCloseView = findViewById(R.id.banner_ad_iv_close)
        bindAdEvents(adSource, data, mControlCloseView)
        return true
    }


}

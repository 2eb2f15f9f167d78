/*
 * Renders a GDT native ad as a banner by inflating either an image or a video layout into this
 * view, filling the title and description, and making the root the clickable area. Native ads take
 * the image path. Both paths pass null as the close view to bindNativeAdListeners and forward
 * close clicks to listener themselves. Every Tt method and bindUnsupportedAd return false without
 * touching the view.
 */
package app.ad.feed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import com.bumptech.glide.Glide
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.NativeUnifiedADData
import core.ad.source.AdSource
import core.ad.source.TtAdSource

class GdtBannerAdView(mContext: Context,
                      attrs: AttributeSet? = null)
    : BaseAdView(mContext, attrs) {

    override fun bindNativeAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return bindImageAd(adSource, ad)
    }

    override fun bindVideoAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        // View.inflate attaches the layout to this view, so each view instance should be bound
        // once; a second call would stack another layout, and findViewById would return the first
        // match.
        View.inflate(mContext, R.layout.coolmonry_native_banner_gdt_1video_2text_layout, this)
        findViewById<TextView>(R.id.quaverix_video_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_video_ad_tv_desc).text = ad.desc

        val clickableViews = mutableListOf<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_ad_root))
        }
        // 视频广告的主视图设置 & GDT 视频广告配置
        ad.bindAdToView(context, findViewById(R.id.quaverix_video_ad_gdt_ad_container), null, clickableViews)
        // The video plays in the media view with default VideoOption settings, after the ad has
        // been bound to its container.
        ad.bindMediaView(findViewById(R.id.quaverix_video_ad), VideoOption.Builder().build(), null)

        bindNativeAdListeners(adSource, ad, null)

        // The close view is wired here because bindNativeAdListeners received null for it.
        mControlCloseView = findViewById(R.id.quaverix_video_ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClose()
            }
        })
        return true
    }

    override fun bindImageAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        View.inflate(mContext, R.layout.coolmonry_native_banner_gdt_1image_2text_layout, this)
        // Glide loads the image asynchronously and ties the request to this view's lifecycle.
        Glide.with(this).load(ad.imgUrl).into(findViewById<ImageView>(R.id.quaverix_banner_ad_iv_image))
        findViewById<TextView>(R.id.quaverix_banner_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_banner_ad_tv_desc).text = ad.desc

        val clickableViews = mutableListOf<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_image_ad_root))
        }
        ad.bindAdToView(context, findViewById(R.id.quaverix_banner_ad_gdt_ad_container), null, clickableViews)

        bindNativeAdListeners(adSource, ad, null)

        mControlCloseView = findViewById(R.id.quaverix_banner_ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClose()
            }
        })
        return true
    }

    /**
     * Returning false means this banner view does not render Tt sources.
     */
    override fun bindTtAd(adSource: TtAdSource): Boolean {
        return false
    }

    override fun bindTtSmallAd(adSource: TtAdSource): Boolean {
        return false
    }

    override fun bindTtOpenScreenImageAd(adSource: TtAdSource): Boolean {
        return false
    }

    override fun bindUnsupportedAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    override fun bindTtCoinDoubleAd(adSource: TtAdSource): Boolean {
        return false
    }
}

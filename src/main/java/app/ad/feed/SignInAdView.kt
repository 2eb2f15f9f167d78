/*
 * Renders a GDT native ad inside the sign-in dialog, using either a video layout with a media view
 * or an image layout loaded through Glide; native ads take the image path. Unlike the banner view,
 * it looks up the close view first and hands it to bindNativeAdListeners instead of giving it a
 * local listener. Unsupported ads return false, and the other bind kinds are left to the base
 * view.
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
import app.ad.feed.FeedAdView as CommonAdView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.NativeUnifiedADData
import core.ad.source.AdSource

/**
 * 签到弹窗广告
 */
class SignInAdView(context: Context,
                   attrs: AttributeSet? = null)
    : CommonAdView(context, attrs) {

    override fun bindNativeAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return bindImageAd(adSource, ad)
    }

    override fun bindVideoAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        // Inflating attaches the layout to this view, so the ids below resolve inside the layout
        // just added.
        View.inflate(mContext, R.layout.quaverix_sign_in_dlg_ad_gdt_1video_2text_layout, this)
        findViewById<TextView>(R.id.quaverix_video_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_video_ad_tv_desc).text = ad.desc

        val clickableViews = mutableListOf<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_ad_root))
        }
        // 视频广告的主视图设置 & GDT 视频广告配置
        ad.bindAdToView(context, findViewById(R.id.quaverix_video_ad_gdt_ad_container), null, clickableViews)
        ad.bindMediaView(findViewById(R.id.quaverix_video_ad), VideoOption.Builder().build(), null)

        // The close view has to be looked up before bindNativeAdListeners runs, so that call
        // receives it rather than a null or stale value.
        mControlCloseView = findViewById(R.id.quaverix_video_ad_iv_close)
        bindNativeAdListeners(adSource, ad, mControlCloseView)
        return true
    }

    override fun bindImageAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        View.inflate(mContext, R.layout.quaverix_sign_in_dlg_ad_gdt_1image_2text_layout, this)
        Glide.with(this).load(ad.imgUrl).into(findViewById<ImageView>(R.id.quaverix_banner_ad_iv_image))
        findViewById<TextView>(R.id.quaverix_banner_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_banner_ad_tv_desc).text = ad.desc

        // A click anywhere on the image root counts as an ad click.
        val clickableViews = mutableListOf<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_image_ad_root))
        }
        ad.bindAdToView(context, findViewById(R.id.quaverix_banner_ad_gdt_ad_container), null, clickableViews)

        mControlCloseView = findViewById(R.id.quaverix_banner_ad_iv_close)
        bindNativeAdListeners(adSource, ad, mControlCloseView)
        return true
    }

    /**
     * Returns false, so unsupported ads get no layout here.
     */
    override fun bindUnsupportedAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }
}

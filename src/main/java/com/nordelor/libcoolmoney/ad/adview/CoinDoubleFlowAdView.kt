/*
 * Renders GDT unified native ads and TT feed ads into banner, three-image and open-screen layouts,
 * acting as the render hooks that BaseAdView.bindAdSource dispatches to. Each hook inflates its
 * layout into this view and looks up the child views by id. It then fills text and images, leaves
 * click tracking to the SDK and the base bind helpers, and connects the close control to the
 * stored listener. The hooks rely on bindAdSource having already cleared old children and set the
 * listener. A true result makes the base class mark the ad shown and show the view; false hides
 * it.
 */
package com.nordelor.libcoolmoney.ad.adview

import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import vendor.common.ad.support.AdSupport
import vendor.cool.adsdk.core.source.GdtData
import vendor.cool.adsdk.core.source.TtFeedData
import vendor.cool.money.R
import app.ui.util.image.load.ImageLoader
/**
 * @description 信息流广告视图
 */
class CoinDoubleFlowAdView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : BaseAdView(context, attributeSet) {

    /**
     * Pattern 1 reuses the single-image layout of pattern 4 and reports success whatever that call
     * returns.
     */
    override fun renderGdtPattern1(
        adSource: GdtData, ad: NativeUnifiedADData
    ): Boolean {
        renderGdtPattern4(adSource,ad) // 模板1直接使用模板4渲染
        return true
    }

    /**
     * Video layout: the root constraint layout is the only click view registered with the GDT
     * container. The video plays through the SDK's MediaView with default options.
     */
    override fun renderGdtPattern2(
        adSource: GdtData, ad: NativeUnifiedADData
    ): Boolean {
        inflate(mContext, R.layout.coolmonry_native_banner_gdt_1video_2text_layout, this)
        val tvTitle = findViewById<TextView>(R.id.quaverix_video_ad_tv_title)
        tvTitle.text = ad.title
        val tvDescription = findViewById<TextView>(R.id.quaverix_video_ad_tv_desc)
        tvDescription.text = ad.desc
        val clickViewList = ArrayList<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_ad_root))
        }
        ad.bindAdToView(context,findViewById<NativeAdContainer>(R.id.quaverix_video_ad_gdt_ad_container),
            null,clickViewList)
        ad.bindMediaView(
            findViewById<MediaView>(R.id.quaverix_video_ad),
            VideoOption.Builder().build(),
            null
        )
        // Null is passed so the base helper wires only clicks; the close control is looked up and
        // wired just below.
        bindNativeUnifiedAd(adSource, ad, null)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.quaverix_video_ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClickClose()
            }
        })
        return true
    }

    /**
     * Loads the ad's single image URL into the image view; otherwise this mirrors the video
     * layout, minus media binding.
     */
    override fun renderGdtPattern4(adSource: GdtData, ad: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.coolmonry_native_banner_gdt_1image_2text_layout, this)
        val ivImage = findViewById<ImageView>(R.id.quaverix_banner_ad_iv_image)
        ImageLoader.with(this).load(ad.imgUrl).into(ivImage)
        val tvTitle = findViewById<TextView>(R.id.quaverix_banner_ad_tv_title)
        tvTitle.text = ad.title
        val tvDescription = findViewById<TextView>(R.id.quaverix_banner_ad_tv_desc)
        tvDescription.text = ad.desc
        val clickViewList = ArrayList<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_image_ad_root))
        }
        ad.bindAdToView(context,findViewById<NativeAdContainer>(R.id.quaverix_banner_ad_gdt_ad_container),
            null,clickViewList)
        bindNativeUnifiedAd(adSource, ad, null)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.quaverix_banner_ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClickClose()
            }
        })
        return true
    }

    /**
     * Returning false makes bindAdSource hide this view and leave the ad unmarked.
     */
    override fun renderGdtPattern3(adSource: GdtData, ad: NativeUnifiedADData): Boolean {
        return false
    }

    // 领取金币的广告 3图
    override fun renderReceiveCoinGroup(adSource: TtFeedData): Boolean {
        // The close control here stays local and is not stored in mControlCloseView, so
        // setCloseAreaPercent does not reach it.
        val ttFeedAd = adSource.ttAd as TTFeedAd
        inflate(mContext, R.layout.quaverix_receive_coin_imitate_banner_group_layout, this)
        val tvTitle = findViewById<TextView>(R.id.receive_coin_ad_tv_title)
        val tvDescription = findViewById<TextView>(R.id.receive_coin_ad_tv_description)
        val ivImg1 = findViewById<ImageView>(R.id.receive_coin_ad_iv_img1)
        val ivImg2 = findViewById<ImageView>(R.id.receive_coin_ad_iv_img2)
        val ivImg3 = findViewById<ImageView>(R.id.receive_coin_ad_iv_img3)
        val closeView = findViewById<AdControlCloseView>(R.id.receive_coin_ad_close_view)
        bindTtFeedAd(adSource, ttFeedAd, tvTitle, tvDescription, closeView)

        val imgList = ttFeedAd.imageList
        // Images are bound only when the list holds at least three entries. A list of two leaves
        // every image view empty, but success is still reported. Each entry is also skipped on its
        // own if it is null or invalid.
        if (imgList != null && imgList.size >= 3) {
            val imageInfo1 = imgList[0]
            val imageInfo2 = imgList[1]
            val imageInfo3 = imgList[2]
            if (imageInfo1 != null && imageInfo1.isValid) {
                AdSupport.bindImage(imageInfo1,ImageLoader.with(this),ivImg1)
            }
            if (imageInfo2 != null && imageInfo2.isValid) {
                AdSupport.bindImage(imageInfo2,ImageLoader.with(this),ivImg2)
            }
            if (imageInfo3 != null && imageInfo3.isValid) {
                AdSupport.bindImage(imageInfo3,ImageLoader.with(this),ivImg3)
            }
        }
        return true
    }

    // 撒金币的Banner广告 一张小图
    override fun renderCoinDoubleSmall(adSource: TtFeedData): Boolean {
        val ttFeed = adSource.ttAd as TTFeedAd
        inflate(mContext, R.layout.quaverix_coin_double_imitate_banner_small_layout, this)
        val tvTitle = findViewById<TextView>(R.id.coin_double_ad_tv_title)
        val tvDescription = findViewById<TextView>(R.id.coin_double_ad_tv_description)
        val ivImg = findViewById<ImageView>(R.id.coin_double_ad_iv_img)
        // Stored before binding so setCloseAreaPercent can reach it; the non-null assertion
        // requires the inflated layout to contain this id.
        mControlCloseView = findViewById<AdControlCloseView>(R.id.coin_double_ad_close_view)
        bindTtFeedAd(adSource, ttFeed, tvTitle, tvDescription, mControlCloseView!!)
        val imageList = ttFeed.imageList
        // Only the first image is shown; a null or empty list leaves the image view blank but
        // still reports success.
        if (imageList != null && imageList.size > 0) {
            val image = imageList[0]
            if (image != null && image.isValid) {
                AdSupport.bindImage(image,ImageLoader.with(this),ivImg)
            }
        }
        return true
    }

    // 开屏广告 大图
    override fun renderOpenScreenImage(adSource: TtFeedData): Boolean {
        val ttFeed = adSource.ttAd as TTFeedAd
        // Shares this layout with renderOpenScreenFlow, which shows the video container instead of
        // the image view.
        inflate(mContext, R.layout.quaverix_open_screen_flow_view2, this)
        val tvTitle = findViewById<TextView>(R.id.open_screen_tv_title)
        val tvDescription = findViewById<TextView>(R.id.open_screen_tv_description)
        val ivImg = findViewById<ImageView>(R.id.open_screen_iv_img)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.open_screen_control_close_view)
        bindTtFeedAd(adSource, ttFeed, tvTitle, tvDescription, mControlCloseView!!)
        val imageList = ttFeed.imageList
        if (imageList != null && imageList.size > 0) {
            val image = imageList[0]
            if (image != null && image.isValid) {
                AdSupport.bindImage(image, ImageLoader.with(this),ivImg)
            }
        }
        return true
    }

    // 开屏广告 视频
    override fun renderOpenScreenFlow(adSource: TtFeedData): Boolean {
        val ttFeed = adSource.ttAd as TTFeedAd
        inflate(mContext, R.layout.quaverix_open_screen_flow_view2, this)
        val tvTitle = findViewById<TextView>(R.id.open_screen_tv_title)
        val tvDescription = findViewById<TextView>(R.id.open_screen_tv_description)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.open_screen_control_close_view)
        val ivImg = findViewById<ImageView>(R.id.open_screen_iv_img)
        // INVISIBLE rather than GONE, so the image view still takes up its layout space while the
        // video container is shown.
        ivImg.visibility = View.INVISIBLE
        val videoContainer = findViewById<FrameLayout>(R.id.open_screen_video_container)
        videoContainer.visibility = View.VISIBLE
        val adView = ttFeed.adView
        if (adView != null) {
            // The SDK's video view is added only when it has no parent, since adding a view that
            // already has one throws. If it is still attached elsewhere, the container is left as
            // it was.
            if (adView.parent == null) {
                videoContainer.removeAllViews()
                videoContainer.addView(adView)
            }
        }

        // Click and close wiring runs after the video view is attached, with this whole view
        // registered as the click area.
        bindTtFeedAd(adSource, ttFeed, tvTitle, tvDescription, mControlCloseView!!)
        return true
    }

}

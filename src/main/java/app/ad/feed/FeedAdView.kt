/*
 * Fills BaseAdView with feed-style ad cards. Each bind override inflates a layout into this view,
 * copies title, description and images from the SDK object, registers the card root as the click
 * area and points a close control at listener. These overrides rely on bindAd having already
 * cleared old children and stored the listener and tag. Their return value decides visibility and
 * whether onAdShow runs, and showAd from ExpressAdView just forwards to bindAd, dropping
 * styleType.
 */
package app.ad.feed

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTViewBinder
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

import app.R
import app.ad.view.ExpressAdView
import adsdk.core.AdCloseListener
import core.sdk.ads.module.source.AdData
import common.ad.source.AdSource
import adsdk.core.data.MttAdSource
import core.ad.source.TtAdSource
import common.image.LoadAdImageUtil
import com.bumptech.glide.Glide

/**
 * 信息流广告
 */
open class FeedAdView(
    context: Context,
    attrs: AttributeSet? = null
) : BaseAdView(context,attrs), ExpressAdView {

    /** The banner managers' form; the card has one style. */
    constructor(context: Context, attrs: AttributeSet?, styleType: Int) : this(context, attrs)

    /** The view binds with its own context, so it keeps no page. */
    fun setActivity(activity: Activity) {}

    /** The banner managers' form of bindAd; the card has one style. */
    override fun showAd(tag: String, adData: AdData, closeListener: AdCloseListener, styleType: Int): Boolean =
        bindAd(tag, adData, closeListener)

    /**
     * Video layout: the root ConstraintLayout is the only click view, and the MediaView is bound
     * with default VideoOption settings. Null is passed as the close view to
     * bindNativeAdListeners, so the close control is found and wired afterwards.
     */
    override fun bindVideoAd(adData: AdSource,ad: NativeUnifiedADData):Boolean {
        View.inflate(mContext,R.layout.coolmonry_native_banner_gdt_1video_2text_layout,this)
        findViewById<TextView>(R.id.quaverix_video_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_video_ad_tv_desc).text = ad.desc
        val vList = mutableListOf<View?>().apply {
            add(findViewById<ConstraintLayout>(R.id.quaverix_ad_root))
        }
        ad.bindAdToView(context,findViewById<NativeAdContainer>(R.id.quaverix_video_ad_gdt_ad_container),null, vList)
        ad.bindMediaView(findViewById<MediaView>(R.id.quaverix_video_ad),VideoOption.Builder().build(),null)
        bindNativeAdListeners(adData,ad,null)

        // Stored in mControlCloseView so setCloseAreaPercent can reach it.
        mControlCloseView = findViewById<AdControlCloseView>(R.id.quaverix_video_ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClose()
            }
        })


        return true
    }

    /**
     * Returning false makes bindAd hide the view and skip onAdShow for pattern type 3.
     */
    override fun bindUnsupportedAd(adSource:AdSource,ad: NativeUnifiedADData):Boolean {
        return false
    }

    /**
     * Pattern type 1 reuses the image layout; true is returned whatever bindImageAd does.
     */
    override fun bindNativeAd(adSource:AdSource,ad: NativeUnifiedADData):Boolean {
        bindImageAd(adSource,ad)
        return true
    }

    /**
     * 图片信息流广告
     */
    override fun bindImageAd(adSource:AdSource,ad: NativeUnifiedADData):Boolean {
        View.inflate(mContext, R.layout.coolmonry_native_banner_gdt_1image_2text_layout,this)
        // Glide loads imgUrl asynchronously into the image view, with the request tied to this
        // view.
        Glide.with(this).load(ad.imgUrl).into(findViewById<ImageView>(R.id.quaverix_banner_ad_iv_image))
        findViewById<TextView>(R.id.quaverix_banner_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_banner_ad_tv_desc).text = ad.desc
        val vList = mutableListOf<View?>().apply {
            // The image root is the only click view passed to bindAdToView.
            add(findViewById<ConstraintLayout>(R.id.quaverix_image_ad_root))
        }
        ad.bindAdToView(context,findViewById<NativeAdContainer>(R.id.quaverix_banner_ad_gdt_ad_container),null, vList)
        bindNativeAdListeners(adSource,ad,null)

        mControlCloseView = findViewById<AdControlCloseView>(R.id.quaverix_banner_ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClose()
            }
        })
        return true
    }

    /**
     * Video variant of the full-screen flow layout shared with bindTtOpenScreenImageAd. The image
     * is made INVISIBLE, which keeps its space, and the video container is shown.
     */
    override fun bindTtAd(adSource: TtAdSource):Boolean {
        val tvTitle:TextView
        val tvDescription:TextView
        val ad = adSource.adObject as TTFeedAd
        // full screen flow video
        View.inflate(mContext,R.layout.quaverix_open_screen_flow_view2,this)
        tvTitle = findViewById<TextView>(R.id.open_screen_tv_title)
        tvDescription = findViewById<TextView>(R.id.open_screen_tv_description)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.open_screen_control_close_view)
        findViewById<ImageView>(R.id.open_screen_iv_img).visibility = View.INVISIBLE
        val videoContainer:FrameLayout = findViewById(R.id.open_screen_video_container)
        videoContainer.visibility = View.VISIBLE
        val feedAdView = ad.getAdView()
        // getAdView may return null, which leaves the container empty. The view is attached only
        // when it has no parent, because adding a child that already has one throws
        // IllegalStateException.
        feedAdView?.apply {
            if (parent == null) {
                videoContainer.removeAllViews()
                videoContainer.addView(this)
            }
        }
        bindFeedAdListeners(adSource,ad,tvTitle,tvDescription,mControlCloseView!!)
        return true
    }

    /**
     * Group-image layout. Its close view stays local and is not stored in mControlCloseView, so
     * setCloseAreaPercent does not reach it.
     */
    override fun bindTtSmallAd(adSource: TtAdSource):Boolean {

        val tvTitle:TextView
        val tvDescription:TextView
        val ad = adSource.adObject as TTFeedAd
        View.inflate(mContext,R.layout.quaverix_receive_coin_imitate_banner_group_layout,this)
        tvTitle = findViewById<TextView>( R.id.receive_coin_ad_tv_title)
        tvDescription = findViewById<TextView>( R.id.receive_coin_ad_tv_description)
        val iv1: ImageView = findViewById(R.id.receive_coin_ad_iv_img1)
        val iv2: ImageView = findViewById(R.id.receive_coin_ad_iv_img2)
        val iv3: ImageView = findViewById(R.id.receive_coin_ad_iv_img3)
        val closeView = findViewById<AdControlCloseView>(R.id.receive_coin_ad_close_view)
        bindFeedAdListeners(adSource,ad,tvTitle,tvDescription,closeView)
        // Images load only if at least three exist; with two, all three slots stay empty. Each
        // image is also checked for null and isValid on its own, so one bad entry leaves just its
        // slot blank.
        if (ad.imageList != null && ad.imageList!!.size >= 3) {
            val image1 = ad.imageList!![0]
            val image2 = ad.imageList!![1]
            val image3 = ad.imageList!![2]
            if (image1 != null && image1.isValid) {
                LoadAdImageUtil.loadImage(image1, Glide.with(this), iv1)
            }
            if (image2 != null && image2.isValid) {
                LoadAdImageUtil.loadImage(image2, Glide.with(this), iv2)
            }
            if (image3 != null && image3.isValid) {
                LoadAdImageUtil.loadImage(image3, Glide.with(this), iv3)
            }
        }
        return true
    }

    /**
     * Small-image layout that shows only the first image, if it is present and valid.
     */
    override fun bindTtCoinDoubleAd(adSource: TtAdSource):Boolean {
        val tvTitle:TextView
        val tvDescription:TextView
        val iv:ImageView
        val ad = adSource.adObject as TTFeedAd
        View.inflate(mContext,R.layout.quaverix_coin_double_imitate_banner_small_layout,this)
        tvTitle = findViewById<TextView>(R.id.coin_double_ad_tv_title)
        tvDescription = findViewById<TextView>(R.id.coin_double_ad_tv_description)
        iv = findViewById<ImageView>(R.id.coin_double_ad_iv_img)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.coin_double_ad_close_view)
        bindFeedAdListeners(adSource,ad,tvTitle,tvDescription, mControlCloseView!!)
        if (ad.imageList != null && ad.imageList!!.size > 0) {
            val image = ad.imageList!![0]
            if (image != null && image.isValid) {
                LoadAdImageUtil.loadImage(image, Glide.with(this), iv)
            }
        }
        return true
    }

    /**
     * Image variant of the full-screen flow layout. Unlike bindTtAd, it leaves the image and video
     * container visibility as the layout declares them.
     */
    override fun bindTtOpenScreenImageAd(adSource: TtAdSource):Boolean {
        val tvTitle:TextView
        val tvDescription:TextView
        val iv:ImageView
        val ad = adSource.adObject as TTFeedAd
        // full screen flow image
        View.inflate(mContext,R.layout.quaverix_open_screen_flow_view2,this)
        tvTitle = findViewById<TextView>(R.id.open_screen_tv_title)
        tvDescription = findViewById<TextView>(R.id.open_screen_tv_description)
        iv = findViewById<ImageView>(R.id.open_screen_iv_img)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.open_screen_control_close_view)
        bindFeedAdListeners(adSource,ad,tvTitle,tvDescription, mControlCloseView!!)
        if (ad.imageList != null && ad.imageList!!.size > 0) {
            val image = ad.imageList!![0]
            if (image != null && image.isValid) {
                LoadAdImageUtil.loadImage(image, Glide.with(this), iv)
            }
        }
        return true
    }

    override fun bindTemplateSource(adSource: MttAdSource):Boolean {
        // Inflated without a parent, so the root's own layout params are dropped and addView gives
        // it FrameLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.coolmonry_native_view_native_mtt_2image_2text_layout,null, false)
        addView(view)
        val views = ArrayList<View>().apply {
            add(view)
        }

        // The binder names the title, description and main image ids inside the same layout. It is
        // handed to registerViews together with the inflated root, the click list and mTag.
        val normalView: TTViewBinder =TTViewBinder.Builder(R.layout.coolmonry_native_view_native_mtt_2image_2text_layout)
            .titleId(R.id.ad_tv_title)
            .decriptionTextId(R.id.ad_tv_desc)
            .mainImageId(R.id.ad_iv_image)
            .build()

        val clickViewList = ArrayList<View>()
        // Looked up after addView, because findViewById only searches attached children.
        clickViewList.add(findViewById<ConstraintLayout>(R.id.image_ad_root))
        adSource.registerViews(view as ViewGroup,views,clickViewList,normalView,mTag)

        mControlCloseView = findViewById<AdControlCloseView>(R.id.ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object :AdControlCloseView.OnClickCloseListener{
            override fun onClose() {
                listener?.onClose()
            }
        })

        // Filled after registration. adObject is cast to the TTNativeAd type imported here, which
        // differs from the one BaseAdView imports.
        findViewById<TextView>(R.id.ad_tv_title).text = (adSource.adObject as TTNativeAd?)!!.title
        findViewById<TextView>(R.id.ad_tv_desc).text = (adSource.adObject as TTNativeAd?)!!.description
        // Glide is keyed to mContext here, not to this view as in the other bind methods.
        Glide.with(mContext)
            .load((adSource.adObject as TTNativeAd?)!!.imageUrl)
            .into(findViewById<ImageView>(R.id.ad_iv_image))
        return true
    }
}

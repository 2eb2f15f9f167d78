/*
 * Renders feed ads from either SDK: GDT native data in a dialog image layout, and Tt sources in
 * open-screen, three-image, coin-double and template layouts. Each method inflates its layout into
 * this view and finds the title, description, image and close views. It then hands them to
 * bindNativeAdListeners or bindFeedAdListeners and loads images through Glide or
 * ImageLoadMessageBuilder. The Tt methods cast adSource.data to TTFeedAd, or to TTNativeAd in
 * bindTemplateSource, and throw ClassCastException on other data. GDT video and unsupported ads
 * return false.
 */
package app.ad.feed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import com.bumptech.glide.Glide
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTViewBinder
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.qq.e.ads.nativ.NativeUnifiedADData
import common.image.ImageLoadMessageBuilder
import core.ad.source.AdSource
import adsdk.core.data.MttAdSource
import core.ad.source.TtAdSource

class TtFeedAdView(context: Context,
                   attrs: AttributeSet? = null)
    : BaseAdView(context, attrs) {

    override fun bindNativeAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return bindImageAd(adSource, ad)
    }

    /**
     * This view does not render video ads.
     */
    override fun bindVideoAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    override fun bindImageAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        View.inflate(mContext, R.layout.coolmonry_dialog_gdt_2image_2text_layout, this)
        Glide.with(mContext).load(ad.imgUrl).into(findViewById<ImageView>(R.id.quaverix_dialog_ad_iv_image))
        findViewById<TextView>(R.id.quaverix_dialog_ad_tv_title).text = ad.title
        findViewById<TextView>(R.id.quaverix_dialog_ad_tv_desc).text = ad.desc

        // The close view is stored before the listeners are bound, so bindNativeAdListeners
        // receives the dialog's close button.
        mControlCloseView = findViewById(R.id.quaverix_dialog_ad_iv_close)
        val clickableViews = listOf<View>(
            findViewById<ConstraintLayout>(R.id.quaverix_dialog_ad_csl_root)
        )

        ad.bindAdToView(context, findViewById(R.id.quaverix_dialog_ad_gdt_ad_container), null, clickableViews)

        bindNativeAdListeners(adSource, ad, mControlCloseView)
        return true
    }

    override fun bindTtAd(adSource: TtAdSource): Boolean {
        val ad = adSource.data as TTFeedAd

        View.inflate(mContext, R.layout.quaverix_open_screen_flow_view2, this)
        val tvTitle: TextView = findViewById(R.id.open_screen_tv_title)
        val tvDescription: TextView = findViewById(R.id.open_screen_tv_description)
        mControlCloseView = findViewById(R.id.open_screen_control_close_view)

        // The open-screen layout is shared with the image path; here the static image is hidden
        // and the video container is shown.
        findViewById<ImageView>(R.id.open_screen_iv_img).visibility = View.INVISIBLE
        val containerMedia: FrameLayout = findViewById(R.id.open_screen_video_container)
        containerMedia.visibility = View.VISIBLE
        val adView = ad.adView
        // The SDK view is attached only when it exists and has no parent, because addView throws
        // IllegalStateException for a view that already has a parent; otherwise nothing is added.
        if (adView != null && adView.parent == null) {
            containerMedia.removeAllViews()
            containerMedia.addView(adView) // 视频主视图
        }

        // Title and description are passed on to bindFeedAdListeners rather than set here, and the
        // !! throws if the layout lacks the close view.
        bindFeedAdListeners(adSource, ad, tvTitle, tvDescription, mControlCloseView!!)
        return true
    }

    override fun bindTtOpenScreenImageAd(adSource: TtAdSource): Boolean {
        val ad = adSource.data as TTFeedAd

        View.inflate(mContext, R.layout.quaverix_open_screen_flow_view2, this)
        val tvTitle: TextView = findViewById(R.id.open_screen_tv_title)
        val tvDescription: TextView = findViewById(R.id.open_screen_tv_description)
        val imgContainer = findViewById<ImageView>(R.id.open_screen_iv_img)
        mControlCloseView = findViewById(R.id.open_screen_control_close_view)

        bindFeedAdListeners(adSource, ad, tvTitle, tvDescription, mControlCloseView!!)

        // Only the first image is used, and only when it is valid; with a null or empty list the
        // image view stays as inflated.
        if (ad.imageList != null && ad.imageList.size > 0) {
            val image = ad.imageList[0]
            if (image != null && image.isValid) {
                ImageLoadMessageBuilder.loadImage(image, Glide.with(mContext), imgContainer)
            }
        }
        return true
    }

    override fun bindUnsupportedAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean {
        return false
    }

    /**
     * The template layout is inflated without a parent and then added, so it is already a child of
     * this view when findViewById runs.
     */
    override fun bindTemplateSource(adSource: MttAdSource): Boolean {

        val mIncludedView = LayoutInflater.from(context).inflate(R.layout.coolmonry_native_view_native_mtt_2image_2text_layout, null, false)
        addView(mIncludedView)

        val clickViewList = mutableListOf<View>().apply {
            add(mIncludedView)
        }

        val bindViewBinder = TTViewBinder.Builder(R.layout.coolmonry_native_view_native_mtt_2image_2text_layout)
            .titleId(R.id.ad_tv_title)
            .decriptionTextId(R.id.ad_tv_desc)
            .mainImageId(R.id.ad_iv_image)
            .build()

        // image_ad_root is looked up through this view, which works only because the included
        // layout was added above.
        val bindViewGroup = mutableListOf<View>().apply {
            add(findViewById<ConstraintLayout>(R.id.image_ad_root))
        }

        // The binder maps the title, description and main image ids from the same layout, and the
        // whole included view is the click target.
        adSource.registerViews(mIncludedView as ViewGroup, clickViewList, bindViewGroup, bindViewBinder, mTag)

        // Close clicks go straight to listener, separately from registerViews.
        mControlCloseView = findViewById(R.id.ad_iv_close)
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClose()
            }
        })

        // The text and image are also filled in directly from the TTNativeAd after registration.
        findViewById<TextView>(R.id.ad_tv_title).text = (adSource.data as TTNativeAd).title
        findViewById<TextView>(R.id.ad_tv_desc).text = (adSource.data as TTNativeAd).description
        Glide.with(mContext).load((adSource.data as TTNativeAd).imageUrl).into(findViewById<ImageView>(R.id.ad_iv_image))
        return true
    }

    override fun bindTtSmallAd(adSource: TtAdSource): Boolean {
        val ad = adSource.data as TTFeedAd

        View.inflate(mContext, R.layout.quaverix_receive_coin_imitate_banner_group_layout, this)
        val tvTitle: TextView = findViewById(R.id.receive_coin_ad_tv_title)
        val tvDescription: TextView = findViewById(R.id.receive_coin_ad_tv_description)
        val img1: ImageView = findViewById(R.id.receive_coin_ad_iv_img1)
        val img2: ImageView = findViewById(R.id.receive_coin_ad_iv_img2)
        val img3: ImageView = findViewById(R.id.receive_coin_ad_iv_img3)
        val closeView: AdControlCloseView? = findViewById(R.id.receive_coin_ad_close_view)

        // Unlike the other Tt paths, the close view here is nullable and is not stored in
        // mControlCloseView.
        bindFeedAdListeners(adSource, ad, tvTitle, tvDescription, closeView)

        // Images load only when at least three exist; a list of two, for example, leaves all three
        // image views empty. Each of the first three images loads only if it is non-null and
        // valid.
        if (ad.imageList != null && ad.imageList.size >= 3) {
            val image1 = ad.imageList[0]
            val image2 = ad.imageList[1]
            val image3 = ad.imageList[2]

            if (image1 != null && image1.isValid) {
                ImageLoadMessageBuilder.loadImage(image1, Glide.with(mContext), img1)
            }
            if (image2 != null && image2.isValid) {
                ImageLoadMessageBuilder.loadImage(image2, Glide.with(mContext), img2)
            }
            if (image3 != null && image3.isValid) {
                ImageLoadMessageBuilder.loadImage(image3, Glide.with(mContext), img3)
            }
        }
        return true
    }

    override fun bindTtCoinDoubleAd(adSource: TtAdSource): Boolean {
        val ad = adSource.data as TTFeedAd

        View.inflate(mContext, R.layout.quaverix_receive_coin_imitate_banner_small_layout, this)
        val tvTitle: TextView = findViewById(R.id.receive_coin_ad_tv_title)
        val tvDescription: TextView = findViewById(R.id.receive_coin_ad_tv_description)
        val image: ImageView = findViewById(R.id.receive_coin_ad_iv_img)
        val logo: ImageView = findViewById(R.id.receive_coin_ad_iv_img_small)
        mControlCloseView = findViewById<AdControlCloseView>(R.id.receive_coin_ad_close_view)

        // The !! throws if the small layout lacks the close view.
        bindFeedAdListeners(adSource, ad, tvTitle, tvDescription, mControlCloseView!!)

        // The icon fills the small logo view and the first list image fills the main one; each is
        // skipped when it is missing or invalid.
        ad.icon?.let {
            if (it.isValid) {
                ImageLoadMessageBuilder.loadImage(it, Glide.with(mContext), logo)
            }
        }

        if (ad.imageList != null && ad.imageList.size > 0) {
            val tmp = ad.imageList[0]
            if (tmp != null && tmp.isValid) {
                ImageLoadMessageBuilder.loadImage(tmp, Glide.with(mContext), image)
            }
        }
        return true
    }
}

/*
 * Hosts the ad shown in the coin-receiving flow. A GDT unified native ad becomes a dialog-style
 * image card, and a TT feed ad gets a small, three-image, open-screen video or open-screen image
 * layout. The GDT path uses findViewCached, registers the root as the clickable area through
 * bindAdToView and hands the close control to bindNativeUnifiedAd. Each TT path casts the source's
 * adObject to TTFeedAd, inflates its layout and finds views with plain findViewById. It then
 * passes texts and close control to bindTtFeedAd and loads images through GlideUtils.
 * renderDialogAd and renderVideoAd return false.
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
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.nordelor.libcoolmoney.R
import com.nordelor.adsdk.ad.source.GdtNativeAdSource
import com.nordelor.adsdk.ad.source.TtFeedAdSource
import com.common.util.image.GlideUtils
import com.bumptech.glide.Glide

class ReceiveFlowAdView(context: Context, attributeSet: AttributeSet? = null) : BaseAdView(context, attributeSet){

    /**
     * Created lazily and used only by the GDT path. The TT layouts bypass it with findViewById.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * 渲染广点通广告
     */
    override fun renderAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        // Every GDT ad, video included, goes to the image card. The result of renderImageAd is
        // ignored.
        renderImageAd(ttAdSource, ttNativeAd)
        return true
    }

    override fun renderSmallFeedAd(ttAdSource: TtFeedAdSource): Boolean {
        // Throws ClassCastException if the source holds anything other than a TTFeedAd. The same
        // cast opens each TT render below.
        val ttFeedAd = ttAdSource.adObject as TTFeedAd

        inflate(mContext, R.layout.quaverix_receive_coin_imitate_banner_small_layout, this)

        // These lookups never touch viewCache. The non-null types throw if the inflated layout
        // lacks an id.
        val tvTitle: TextView = findViewById(R.id.receive_coin_ad_tv_title)
        val tvDescription: TextView = findViewById(R.id.receive_coin_ad_tv_description)
        val ivImg: ImageView = findViewById(R.id.receive_coin_ad_iv_img) //图片
        val ivAdLogo: ImageView = findViewById(R.id.receive_coin_ad_iv_img_small) //广告logo

        mControlCloseView = findViewById(R.id.receive_coin_ad_close_view)
        // The !! throws if the layout has no close view with this id, before any image is loaded.
        bindTtFeedAd(ttAdSource, ttFeedAd, tvTitle, tvDescription, mControlCloseView!!)

        //广告logo
        val icon = ttFeedAd.icon
        // The logo is loaded only when the ad has an icon that reports itself valid. Otherwise the
        // view keeps whatever the layout gives it.
        if (icon != null && icon.isValid) {
            GlideUtils.from(icon, Glide.with(mContext), ivAdLogo)
        }
        //图片
        if (ttFeedAd.imageList != null && ttFeedAd.imageList.size > 0) {
            val image = ttFeedAd.imageList[0]
            if (image != null && image.isValid) {
                GlideUtils.from(image, Glide.with(mContext), ivImg)
            }
        }
        return true
    }

    /**
     * 广点通的弹窗广告
     */
    override fun renderImageAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.coolmonry_dialog_gdt_2image_2text_layout, this)
        // Glide.with(mContext) scopes the request to the context's lifecycle rather than to this
        // view.
        val adImageIv1 = findViewCached(R.id.quaverix_dialog_ad_iv_image) as ImageView?
        adImageIv1?.let { Glide.with(mContext).load(ttNativeAd.imgUrl).into(it) }

        val adTitleTv = findViewCached(R.id.quaverix_dialog_ad_tv_title) as TextView
        adTitleTv.text = ttNativeAd.title
        val adDescTv = findViewCached(R.id.quaverix_dialog_ad_tv_desc) as TextView
        adDescTv.text = ttNativeAd.desc
        mControlCloseView = findViewCached(R.id.quaverix_dialog_ad_iv_close) as AdControlCloseView?

        //自定义方式实现可以扩大客户点击区域的设置
        val clickableViews = ArrayList<View>()
        val root = findViewCached(R.id.quaverix_dialog_ad_csl_root) as ConstraintLayout
        clickableViews.add(root)

        val nativeAdContainer = findViewCached(R.id.quaverix_dialog_ad_gdt_ad_container) as NativeAdContainer?
        ttNativeAd.bindAdToView(context, nativeAdContainer, null, clickableViews)

        // Unlike the TT paths, the close view is handed to bindNativeUnifiedAd together with the
        // ad.
        bindNativeUnifiedAd(ttAdSource, ttNativeAd, mControlCloseView)
        return true
    }

    override fun renderGroupFeedAd(ttAdSource: TtFeedAdSource): Boolean {
        val ttFeedAd = ttAdSource.adObject as TTFeedAd

        inflate(mContext, R.layout.quaverix_receive_coin_imitate_banner_group_layout, this)

        val tvTitle: TextView = findViewById(R.id.receive_coin_ad_tv_title)
        val tvDescription: TextView = findViewById(R.id.receive_coin_ad_tv_description)
        val ivImg1: ImageView = findViewById(R.id.receive_coin_ad_iv_img1) //三个封面中的1
        val ivImg2: ImageView = findViewById(R.id.receive_coin_ad_iv_img2) //三个封面中的2
        val ivImg3: ImageView = findViewById(R.id.receive_coin_ad_iv_img3) //三个封面中的3
        val closeControlView: AdControlCloseView = findViewById(R.id.receive_coin_ad_close_view)

        // Bound before any image loads, so the texts and close control are set even when no image
        // qualifies.
        bindTtFeedAd(ttAdSource, ttFeedAd, tvTitle, tvDescription, closeControlView)

        //图片
        if (ttFeedAd.imageList != null && ttFeedAd.imageList.size >= 3) {
            val image1 = ttFeedAd.imageList[0]
            val image2 = ttFeedAd.imageList[1]
            val image3 = ttFeedAd.imageList[2]

            if (image1 != null && image1.isValid) {
                GlideUtils.from(image1, Glide.with(mContext), ivImg1)
            }
            if (image2 != null && image2.isValid) {
                GlideUtils.from(image2, Glide.with(mContext), ivImg2)
            }
            if (image3 != null && image3.isValid) {
                GlideUtils.from(image3, Glide.with(mContext), ivImg3)
            }
        }
        return true
    }

    override fun renderOpenScreenVideoAd(ttAdSource: TtFeedAdSource): Boolean {
        val ttFeedAd = ttAdSource.adObject as TTFeedAd
        // Shares its layout with renderOpenScreenImageAd. This path hides the cover image and
        // shows the video container instead.
        inflate(mContext, R.layout.quaverix_open_screen_flow_view2, this)

        val titleTv = findViewById<TextView>(R.id.open_screen_tv_title)
        val descriptionTv = findViewById<TextView>(R.id.open_screen_tv_description)
        mControlCloseView = findViewById(R.id.open_screen_control_close_view)
        val ivImg = findViewById<ImageView>(R.id.open_screen_iv_img)
        // INVISIBLE keeps the image's space in the layout while the video container shows on top.
        ivImg.visibility = View.INVISIBLE
        val videoContainerView:FrameLayout = findViewById(R.id.open_screen_video_container)
        videoContainerView.visibility = View.VISIBLE
        //处理视频视图
        ttFeedAd.adView?.let {
            // The SDK's video view is moved in only when it has no parent, since addView throws
            // for a view that is already attached. If it has a parent, the container is left
            // untouched.
            if (it.parent == null) {
                videoContainerView.removeAllViews()
                videoContainerView.addView(it)
            }
        }
        //绑定广告功能的view
        bindTtFeedAd(ttAdSource, ttFeedAd, titleTv, descriptionTv, mControlCloseView!!)
        return true
    }

    override fun renderOpenScreenImageAd(ttAdSource: TtFeedAdSource): Boolean {
        val ttFeedAd = ttAdSource.adObject as TTFeedAd

        // Visibility of the image and the video container is not set here, so the layout's
        // defaults decide which one shows.
        inflate(mContext, R.layout.quaverix_open_screen_flow_view2, this)
        val titleTv = findViewById<TextView>(R.id.open_screen_tv_title)
        val descriptionTv = findViewById<TextView>(R.id.open_screen_tv_description)
        val ivImg = findViewById<ImageView>(R.id.open_screen_iv_img)

        mControlCloseView = findViewById(R.id.open_screen_control_close_view)
        //绑定广告功能的view
        bindTtFeedAd(ttAdSource, ttFeedAd, titleTv, descriptionTv, mControlCloseView!!)
        //加载封面
        if (ttFeedAd.imageList != null && ttFeedAd.imageList.size > 0) {
            // The first image is used as the cover. A null or empty list, or an invalid first
            // image, leaves it unloaded.
            val image = ttFeedAd.imageList[0]
            if (image != null && image.isValid) {
                GlideUtils.from(image, Glide.with(mContext), ivImg)
            }
        }
        return true
    }

    /**
     * Returns false without inflating anything, as renderVideoAd below does.
     */
    override fun renderDialogAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        return false
    }


    override fun renderVideoAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        return false
    }

    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // getOrPut does not keep null results, so an id missing from the layout is looked up again
        // on every call.
        return viewCache!!.getOrPut(id, { findViewById<View>(id) })
    }
}

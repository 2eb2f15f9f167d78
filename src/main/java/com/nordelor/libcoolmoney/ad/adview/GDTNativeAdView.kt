/*
 * Renders a GDT unified native ad into this view as either an image banner or a video banner, each
 * with a title and a description. For every other ad kind it returns false. Each render inflates
 * its layout into this view and fills the two texts from the ad data. It then registers the layout
 * root as the clickable area through bindAdToView and calls bindNativeUnifiedAd with no close
 * view. Only after that does it hook the close control to the listener's onClickClose. Views are
 * fetched through findViewCached, which keeps each lookup in viewCache for the life of the
 * instance.
 */
package com.nordelor.libcoolmoney.ad.adview

import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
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
import com.nordelor.libcoolmoney.R
import com.nordelor.adsdk.ad.source.GdtNativeAdSource
import com.nordelor.adsdk.ad.source.TtFeedAdSource
import com.bumptech.glide.Glide

/**
 * 广点通的 GDT
 */
class GDTNativeAdView(mContext: Context, attributeSet: AttributeSet?) : BaseAdView(mContext, attributeSet) {

    /**
     * Created on first use by findViewCached and never cleared here, so an id keeps returning the
     * view found the first time, even if a later render inflates another layout into this view.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * 渲染广告
     */
    override fun renderAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        // Always renders the image layout, whatever the ad's media type. The result of
        // renderImageAd is ignored and true is returned.
        renderImageAd(ttAdSource, ttNativeAd)
        return true
    }

    override fun renderVideoAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        // The layout is added as a child of this view. The non-null casts below throw if it lacks
        // the title, description or root ids.
        inflate(mContext, R.layout.coolmonry_native_banner_gdt_1video_2text_layout, this)

        val adTitleTv = findViewCached(R.id.quaverix_video_ad_tv_title) as TextView
        adTitleTv.text = ttNativeAd.title
        val adDescTv = findViewCached(R.id.quaverix_video_ad_tv_desc) as TextView
        adDescTv.text = ttNativeAd.desc
        val mControlCloseIv = findViewCached(R.id.quaverix_video_ad_iv_close) as AdControlCloseView?

        //自定义方式实现可以扩大客户点击区域的设置
        val clickableViews = ArrayList<View>()
        val root = findViewCached(R.id.quaverix_ad_root) as ConstraintLayout
        // Only the root is registered, so a tap anywhere on the banner counts as an ad click, not
        // just a tap on the texts.
        clickableViews.add(root)

        val nativeAdContainer = findViewCached(R.id.quaverix_video_ad_gdt_ad_container) as NativeAdContainer?

        ttNativeAd.bindAdToView(context, nativeAdContainer, null, clickableViews)

        // Bound with default VideoOption and no media listener. The nullable cast lets a layout
        // without this id pass null here.
        val videoView = findViewCached(R.id.quaverix_video_ad) as MediaView?
        ttNativeAd.bindMediaView(videoView, VideoOption.Builder().build(), null)
        // Null is passed as the close view, because the close control gets its own listener below,
        // after this call.
        bindNativeUnifiedAd(ttAdSource, ttNativeAd, null)

        // Stored in the inherited field, then given a listener that forwards a close tap to
        // listener.onClickClose. If no listener is set, the tap is ignored.
        mControlCloseView = mControlCloseIv
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                if (listener != null) listener!!.onClickClose()
            }
        })
        return true
    }

    override fun renderImageAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.coolmonry_native_banner_gdt_1image_2text_layout, this)
        // Glide.with(this) ties the request to the lifecycle of this view's host. If the image
        // view is missing, loading is simply skipped.
        val adImageIv = findViewCached(R.id.quaverix_banner_ad_iv_image) as ImageView?
        adImageIv?.let { Glide.with(this).load(ttNativeAd.imgUrl).into(it) }

        val adTitleTv = findViewCached(R.id.quaverix_banner_ad_tv_title) as TextView
        adTitleTv.text = ttNativeAd.title
        val adDescTv = findViewCached(R.id.quaverix_banner_ad_tv_desc) as TextView
        adDescTv.text = ttNativeAd.desc
        val mControlCloseIv = findViewCached(R.id.quaverix_banner_ad_iv_close) as AdControlCloseView?

        //自定义方式实现可以扩大客户点击区域的设置
        val clickableViews = ArrayList<View>()
        val root = findViewCached(R.id.quaverix_image_ad_root) as ConstraintLayout
        clickableViews.add(root)

        val nativeAdContainer = findViewCached(R.id.quaverix_banner_ad_gdt_ad_container) as NativeAdContainer?

        ttNativeAd.bindAdToView(context, nativeAdContainer, null, clickableViews)

        bindNativeUnifiedAd(ttAdSource, ttNativeAd, null)

        mControlCloseView = mControlCloseIv
        mControlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                if (listener != null) listener!!.onClickClose()
            }
        })
        return true
    }

    /**
     * Returns false without inflating anything. This holds for each of these TT feed kinds and for
     * the dialog kind.
     */
    override fun renderOpenScreenVideoAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderDialogAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        return false
    }

    override fun renderGroupFeedAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderOpenScreenImageAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderSmallFeedAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // getOrPut stores the findViewById result. A null result is looked up again on the next
        // call, because getOrPut treats a stored null as absent.
        return viewCache!!.getOrPut(id, { findViewById<View>(id) })
    }
}

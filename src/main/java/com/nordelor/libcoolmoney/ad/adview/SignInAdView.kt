/*
 * Shows an ad inside the sign-in dialog, rendering a GDT unified native ad as an image card or a
 * video card, each with a title and a description. Both paths inflate their layout into this view
 * and register the root as the clickable area with bindAdToView. Each then passes the close
 * control to bindNativeUnifiedAd, and the video path also binds a MediaView. renderAd always picks
 * the image card, and every TT feed kind and the dialog kind return false.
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

//用来在签到弹窗显示广告，分图片和视频两类
class SignInAdView(context: Context, attributeSet: AttributeSet?) : BaseAdView(context, attributeSet) {

    /**
     * Created on first use by findViewCached and never cleared here, so each id keeps mapping to
     * the first view found for it.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * 渲染广告
     */
    override fun renderAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        // Video ads also end up in the image card through this entry. The result of renderImageAd
        // is ignored.
        renderImageAd(ttAdSource, ttNativeAd)
        return true
    }

    override fun renderVideoAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.quaverix_sign_in_dlg_ad_gdt_1video_2text_layout, this)

        val adTitleTv = findViewCached(R.id.quaverix_video_ad_tv_title) as TextView
        adTitleTv.text = ttNativeAd.title
        val adDescTv = findViewCached(R.id.quaverix_video_ad_tv_desc) as TextView
        adDescTv.text = ttNativeAd.desc

        val root = findViewCached(R.id.quaverix_ad_root) as ConstraintLayout
        // Registering the root makes the whole card a click target, not only its texts.
        val clickableViews = arrayListOf<View>(root)//自定义方式实现扩大客户点击区域的设置

        val nativeAdContainer = findViewCached(R.id.quaverix_video_ad_gdt_ad_container) as NativeAdContainer?
        ttNativeAd.bindAdToView(context, nativeAdContainer, null, clickableViews)

        // Bound with default VideoOption and no listener. The nullable cast lets a layout without
        // this id pass null here.
        val videoView = findViewCached(R.id.quaverix_video_ad) as MediaView?
        ttNativeAd.bindMediaView(videoView, VideoOption.Builder().build(), null)

        // Looked up after both binds and stored in the inherited field before being handed to
        // bindNativeUnifiedAd.
        mControlCloseView = findViewCached(R.id.quaverix_video_ad_iv_close) as AdControlCloseView?
        bindNativeUnifiedAd(ttAdSource, ttNativeAd, mControlCloseView)
        return true
    }

    /**
     * Returns false without inflating anything. This holds for each TT feed kind below as well.
     */
    override fun renderDialogAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        return false
    }

    override fun renderGroupFeedAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderOpenScreenVideoAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderOpenScreenImageAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderSmallFeedAd(ttAdSource: TtFeedAdSource): Boolean {
        return false
    }

    override fun renderImageAd(ttAdSource: GdtNativeAdSource, ttNativeAd: NativeUnifiedADData): Boolean {
        inflate(mContext, R.layout.quaverix_sign_in_dlg_ad_gdt_1image_2text_layout, this)
        // Glide.with(this) ties the request to this view's host lifecycle. If the image view is
        // missing, loading is skipped.
        val adImageIv = findViewCached(R.id.quaverix_banner_ad_iv_image) as ImageView?
        adImageIv?.let { Glide.with(this).load(ttNativeAd.imgUrl).into(it) }

        val adTitleTv = findViewCached(R.id.quaverix_banner_ad_tv_title) as TextView
        adTitleTv.text = ttNativeAd.title
        val adDescTv = findViewCached(R.id.quaverix_banner_ad_tv_desc) as TextView
        adDescTv.text = ttNativeAd.desc

        //自定义方式实现可以扩大客户点击区域的设置
        val clickableViews = ArrayList<View>()
        val root = findViewCached(R.id.quaverix_image_ad_root) as ConstraintLayout
        clickableViews.add(root)

        val nativeAdContainer = findViewCached(R.id.quaverix_banner_ad_gdt_ad_container) as NativeAdContainer?
        ttNativeAd.bindAdToView(context, nativeAdContainer, null, clickableViews)

        mControlCloseView = findViewCached(R.id.quaverix_banner_ad_iv_close) as AdControlCloseView?
        bindNativeUnifiedAd(ttAdSource, ttNativeAd, mControlCloseView)
        return true
    }

    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // getOrPut stores the found view. A null result counts as absent, so it is searched for
        // again on the next call.
        return viewCache!!.getOrPut(id, { findViewById<View>(id) })
    }
}

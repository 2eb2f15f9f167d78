/*
 * When bindAd fires, shows the cached feed ad for WithdrawAdFlow's module id inside an
 * AdFlowDialog. A refreshable source is only reloaded. Any other source is marked consumed and
 * rendered into the dialog's flowAdView by a branch chosen from its runtime type. Each branch
 * decides whether to set succeed, and the dialog is shown only when succeed is true, with its
 * close-area percent taken from an AB test value.
 */
package quaverix.withdraw.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bytedance.msdk.api.nativeAd.TTViewBinder
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity
import common.util.AppGlobals
import app.lib.ad.core.AdManager
import cool.ads.manager.cache.AdCache
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import core.sdk.ads.module.source.AdData
import cool.ads.manager.source.AdSource
import adsdk.core.data.MttAdSource
import cool.ads.manager.source.RefreshableAdSource
import core.ad.source.TtAdSource
import cool.ads.manager.source.TtNativeExpressAdSource
import base.ad.sdk.source.ViewAdSource
import cool.config.manager.AbTestHolder
import quaverix.R
import app.ad.feed.InteractionFlowCloseHandler
import app.ad.feed.InteractionFlowCloseListener
import adsdk.core.AdCloseListener
import quaverix.withdraw.ui.adflow.AdFlowCallback
import quaverix.withdraw.ui.adflow.AdFlowDialog
import quaverix.withdraw.ui.adflow.WithdrawAdFlow

internal class WithdrawAdFlowAdapter(private val activity: WithdrawActivity) : AdListenerBase() {

    override fun bindAd(position : Int, adData: AdData, isPreload: Boolean, adConfiguration: AdConfiguration) {
        val adFLow = WithdrawAdFlow.getInstance()
        // The cast throws if the manager's cache is not an AdCache. A missing entry for the module
        // id means nothing happens.
        val data = (AdManager.getInstance().cache as AdCache).get(adFLow.adModuleId)?.adData

        if(data != null ) {
            // A RefreshableAdSource is reloaded and no dialog is built on this call.
            if(data is RefreshableAdSource){
                data.reload()
            } else {
                // The dialog is built before it is known whether any branch can render; if succeed
                // stays false it is never shown.
                val flowDialog = AdFlowDialog(activity)
                flowDialog.headerLayout?.visibility = View.GONE

                var succeed = false
                val currentFlow = WithdrawAdFlow.getInstance()
                // Throws if the dialog has no flowAdView.
                val adView = flowDialog.flowAdView!!
                val adFlowCallback = AdFlowCallback(flowDialog)

                // A disabled flow renders nothing, so the dialog stays hidden even though a cached
                // entry was found above.
                if(currentFlow.enabled) {
                    var adData = (AdManager.getInstance().cache as AdCache).get(currentFlow.adModuleId)?.adData
                    if (adData != null) {
                        // Set before any branch runs, so the entry counts as used even when
                        // nothing ends up rendered.
                        adData.consumed = true // 本flow被消耗
                        // prepareShow runs only for source types 101 and 117 or the type held in
                        // MttAdSource.mttSourceType. A null mttSourceType matches nothing, and all
                        // other types render without it.
                        if (adData.sourceType == 101 || adData.sourceType == 117) {
                            adData.prepareShow()
                        } else if (MttAdSource.mttSourceType != null && adData.sourceType == MttAdSource.mttSourceType) {
                            adData.prepareShow()
                        }
                        "显示信息流广告：$adData"
                        // The AdCloseListener pairs the ad with the dialog's callback and becomes
                        // mListener, so a close reported through mListener reaches the dialog. The
                        // container is emptied first so an earlier render does not stay
                        // underneath.
                        val adCloseListener = AdCloseListener(adData, adFlowCallback)
                        adView.mAdContainer.removeAllViews()
                        adView.mListener = adCloseListener
                        // when takes the first matching type, so a source that fits several of
                        // these types goes through the earliest listed branch.
                        when (adData) {
                            is TtAdSource -> {
                                adView.visibility = View.VISIBLE
                                // Throws ClassCastException if the source holds some other object.
                                val ad = adData.adObject as TTFeedAd
                                // Modes 3 and 5 inflate the same layout; any other mode hides the
                                // view, reports a close through mListener and leaves succeed
                                // false.
                                when (ad.imageMode) {
                                    3 -> {
                                        //单图
                                        succeed = true
                                        ad as TTFeedAd
                                        // Inflating with mAdContainer as the root attaches the
                                        // layout to it, which is why the lookups below search
                                        // mAdContainer.
                                        LayoutInflater.from(adView.mContext).inflate(
                                            R.layout.quaverix_open_screen_flow_view, adView.mAdContainer
                                        )
                                        val title =
                                            adView.mAdContainer.findViewById<TextView>(R.id.open_screen_tv_title)
                                        val description =
                                            adView.mAdContainer.findViewById<TextView>(R.id.open_screen_tv_description)
                                        val iv = adView.mAdContainer.findViewById<ImageView>(
                                            R.id.open_screen_iv_img
                                        )
                                        adView.mCloseView =
                                            adView.mAdContainer.findViewById<AdControlCloseView>(R.id.open_screen_control_close_view)
                                        adView.bindTtFeedAd(adData, ad, title, description, adView.mCloseView)
                                        //显示广告
                                        val imgList = ad.imageList
                                        // Only the first image is loaded, and only when it exists
                                        // and is valid. Otherwise the image view stays empty, but
                                        // succeed is already true, so the dialog still shows.
                                        if (imgList != null && imgList.isNotEmpty()) {
                                            val image = imgList[0]
                                            if (image != null && image.isValid) {
                                                Glide.with(adView).load(image.imageUrl).into(iv)
                                            }
                                        }
                                    }
                                    5 -> {
                                        //视频广告
                                        succeed = true
                                        ad as TTFeedAd
                                        LayoutInflater.from(adView.mContext).inflate(
                                            R.layout.quaverix_open_screen_flow_view, adView.mAdContainer
                                        )
                                        val title =
                                            adView.mAdContainer.findViewById<TextView>(R.id.open_screen_tv_title)
                                        val description =
                                            adView.mAdContainer.findViewById<TextView>(R.id.open_screen_tv_description)
                                        val flVideoContainer =
                                            adView.mAdContainer.findViewById<View>(R.id.open_screen_video_container)
                                                    as FrameLayout
                                        adView.mCloseView =
                                            adView.mAdContainer.findViewById<AdControlCloseView>(R.id.open_screen_control_close_view)
                                        val iv = adView.mAdContainer.findViewById<ImageView>(
                                            R.id.open_screen_iv_img
                                        )
                                        // INVISIBLE keeps the image slot's space while the video
                                        // container takes over.
                                        iv.visibility = View.INVISIBLE
                                        flVideoContainer.visibility = View.VISIBLE

                                        //显示视频
                                        val videoView = ad.adView
                                        // The ad's view is added only when it has no parent, since
                                        // Android throws when adding a view that already has one.
                                        // If it is null or attached elsewhere, the container is
                                        // left as inflated and succeed stays true.
                                        if (videoView != null && videoView.parent == null) {
                                            flVideoContainer.removeAllViews()
                                            flVideoContainer.addView(videoView)
                                        }
                                        adView.bindTtFeedAd(adData, ad, title, description, adView.mCloseView)
                                    }
                                    else -> {
                                        "当前广告类型不支持--${ad.imageMode}"
                                        adView.visibility = View.GONE
                                        // mListener is the AdCloseListener set above, so the
                                        // dialog's callback hears this close.
                                        adView.mListener?.onAdClose()
                                    }
                                }
                            }
                            is ViewAdSource -> {
                                adView.visibility = View.VISIBLE
                                val viewAdSource = adData
                                // Here succeed is showAd's own result, so a failed render keeps
                                // the dialog hidden.
                                succeed = viewAdSource.showAd(adView.mAdContainer, null)
                            }
                            is AdSource -> {
                                adView.visibility = View.VISIBLE
                                val nativeUnifiedADData = adData.getNativeAdData()
                                // Only pattern types 1 and 4 bind, both the same way; any other
                                // value leaves the view visible but succeed false.
                                when (nativeUnifiedADData.adPatternType) {
                                    1 -> {
                                        succeed = true
                                        //说明拿到的是广点通广告，展示出来
                                        adView.bindGdtAd(adData, nativeUnifiedADData)
                                    }
                                    4 -> {
                                        succeed = true
                                        adView.bindGdtAd(adData, nativeUnifiedADData)
                                    }
                                }
                            }
                            is TtNativeExpressAdSource -> {
                                adView.visibility = View.VISIBLE
                                // Unlike the other branches, the layout is inflated into adView
                                // itself. The express ad is rendered into mAdContainer, and the
                                // close view is found from adView.
                                LayoutInflater.from(adView.mContext).inflate(
                                    R.layout.quaverix_base_ad_view_tt_native_express_layout,
                                    adView)
                                adData.renderAd(adView.mAdContainer, null)

                                adView.mCloseView =
                                    adView.findViewById<AdControlCloseView>(R.id.base_ad_view_close_view)
                                adView.mCloseView?.visibility = View.VISIBLE
                                // Closing here goes through InteractionFlowCloseHandler on adView.
                                adView.mCloseView?.setOnClickCloseListener(InteractionFlowCloseHandler(adView))
                                succeed = true

                            }
                            is MttAdSource -> {
                                adView.visibility = View.VISIBLE
                                // Inflated without a parent and then added to adView, so it sits
                                // beside mAdContainer rather than inside it.
                                val layout = LayoutInflater.from(adView.context)
                                    .inflate(
                                        R.layout.coolmonry_native_view_native_mtt_2image_2text_layout,
                                        null,
                                        false
                                    )
                                adView.addView(layout)
                                // The whole layout is the clickable view and image_ad_root the
                                // creative view. The binder maps the title, description and main
                                // image ids inside the same layout.
                                val clickViewList: MutableList<View> = ArrayList()
                                clickViewList.add(layout);

                                val creativeViewList: MutableList<View> =
                                    ArrayList()
                                val imageAdRoot =
                                    adView.findViewById<ConstraintLayout>(R.id.image_ad_root);
                                creativeViewList.add(imageAdRoot);
                                val bindViewBinderBuilder = TTViewBinder.Builder(
                                    R.layout.coolmonry_native_view_native_mtt_2image_2text_layout
                                )
                                    .titleId(R.id.ad_tv_title)
                                    .decriptionTextId(R.id.ad_tv_desc)
                                    .mainImageId(R.id.ad_iv_image)
                                val viewBinder = bindViewBinderBuilder.build()

                                adData.registerViews(
                                    (layout as ViewGroup),
                                    clickViewList,
                                    creativeViewList,
                                    viewBinder,
                                    "bindMNativeAd"
                                )

                                adView.mCloseView =
                                    adView.findViewById<AdControlCloseView>(R.id.ad_iv_close)
                                adView.mCloseView?.setOnClickCloseListener(InteractionFlowCloseListener(adView))

                                val title = adView.findViewById<TextView>(R.id.ad_tv_title)
                                // Each use casts adObject to TTNativeAd and throws if it holds
                                // another type.
                                title.text = ((adData.adObject) as com.bytedance.msdk.api.nativeAd.TTNativeAd).title

                                val desc = adView.findViewById<TextView>(R.id.ad_tv_desc)
                                desc.text = ((adData.adObject) as com.bytedance.msdk.api.nativeAd.TTNativeAd).description

                                Glide.with(adView.mContext)
                                    .load(((adData.adObject) as com.bytedance.msdk.api.nativeAd.TTNativeAd).imageUrl)
                                    .into(adView.findViewById<ImageView>(R.id.ad_iv_image))

                                succeed = true
                            }
                        }
                    }
                }

                // The close-area percent comes from AB test 908, key info_flow, and falls back to
                // the dialog's defaultCloseAreaPercent. It is applied just before show().
                if(succeed) {
                    flowDialog.flowAdView?.setCloseAreaPercent(
                        AppGlobals.getAbTestInt(AbTestHolder.abTestMgr,908, "info_flow", flowDialog.defaultCloseAreaPercent)
                    )
                    flowDialog.show()
                }
            }
        }
    }
}

/*
 * Shows one feed ad in a small card: bindAd inflates the card into adContainer, fills title,
 * description and icon, and registers the container with the ad SDK so clicks are reported back to
 * the AdWrapper. The close button passes the card's index to the listener set with
 * setCloseClickListener, and its size is scaled by closeAreaPercentFromAb.
 */
package com.prisanex.xeffect.sdk.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ads.sdk.core.bean.AdWrapper
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.prisanex.xeffect.R
import com.bumptech.glide.Glide

class FlowAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var adContainer: ConstraintLayout
    private var closeClickListener: ((index: Int) -> Unit)? = null

    init {
        View.inflate(context, R.layout.flow_ad_container, this)
        adContainer = findViewById(R.id.ad_container)
    }

    fun bindAd(ame: AdWrapper, index: Int) {
        // Expects the wrapper to hold a TTFeedAd; any other object fails the cast.
        val ad = ame.adObject as TTFeedAd
        // The card is added inside adContainer, so the views below are looked up there.
        View.inflate(context, R.layout.flow_ad_small, adContainer)

        val titleView: TextView = adContainer.findViewById(R.id.title)
        val descriptView: TextView = adContainer.findViewById(R.id.description)
        val imageView: ImageView = adContainer.findViewById(R.id.img)
        val adViewClose: AdControlCloseView = adContainer.findViewById(R.id.ad_control_close_view)

        bindAdViews(ame, ad, index, titleView, descriptView, adViewClose)

        val icon: TTImage? = ad.icon
        // The icon is loaded with Glide only when present and valid; otherwise the image view
        // keeps whatever the layout gives it.
        if (icon != null && icon.isValid) {
            Glide.with(context).load(icon.imageUrl).into(imageView)
        }
    }

    fun setCloseClickListener(closeClickListener: ((index: Int) -> Unit)?) {
        this.closeClickListener = closeClickListener
    }

    private fun bindAdViews(
        ame: AdWrapper,
        ad: TTFeedAd,
        adapterPosition: Int,
        titleView: TextView,
        descriptView: TextView,
        adViewClose: AdControlCloseView
    ) {
        titleView.text = ad.title
        descriptView.text = ad.description
        val clickViews = ArrayList<View>()
        clickViews.add(adContainer)
        // adContainer is both the registered container and the only click view, so a tap anywhere
        // on the card counts as an ad click.
        ad.registerViewForInteraction(
            adContainer,
            clickViews,
            null,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd) {
                    ad.title
                    ame.notifyAdClicked()
                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                    ad.title
                    //原生广告创意点击回调
                    ame.notifyAdClicked()
                }

                override fun onAdShow(ad: TTNativeAd) {
                    ad.title
                    //原生广告展示回调
                }
            })


        adViewClose.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                // adapterPosition is the index given to bindAd, telling the owner which card was
                // closed.
                closeClickListener?.invoke(adapterPosition)
            }
        })

        // The value is a percentage of the dimension. With a 20px dimen and 100f, the button
        // stays 20px square.
        if (closeAreaPercentFromAb > 0) {
            val size =
                (resources.getDimensionPixelSize(R.dimen.flow_ad_close_btn_size) * closeAreaPercentFromAb / 100f).toInt()
            adViewClose.setCloseSize(size, size)
        }
    }

    /**
     * Fixed at 100, so with the check above the close button is always sized to exactly the
     * flow_ad_close_btn_size dimen.
     */
    val closeAreaPercentFromAb: Float
        get() = 100f
}

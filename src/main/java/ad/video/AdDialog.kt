/*
 * Hosts a single ad view inside a non-cancelable dialog. bindAd picks a view and a close listener
 * by the ad data's runtime type, then replaces whatever the root FrameLayout held. When the ad
 * reports a close, the listener calls close(). close() destroys the bound ad data, empties the
 * container, dismisses the dialog and only then runs dismissCallback. Because of that order, the
 * callback sees the dialog already dismissed.
 */
package ad.video

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import core.sdk.ads.module.source.AdData
import app.lib.ad.core.data.AdSource
import adsdk.core.data.MttAdSource
import adsdk.core.source.NativeAdSource
import app.lib.ad.core.data.SdkAdSource
import core.ad.source.TtAdSource
import app.lib.reward.R
import app.ad.feed.BaseAdView
import app.ad.feed.FeedAdView as CommonAdView

class AdDialog(context: Context) : Dialog(context, app.lib.ui.base.R.style.BaseDialog) {
    private var adSource: AdData? = null
    val layoutId = R.layout.dialog_ad_wrapper
    var dismissCallback: (() -> Unit)? = null

    init {
        setContentView(layoutId)
        // The window takes the width of the ad view it hosts and the height that view gives.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val container = findViewById<FrameLayout>(R.id.dialog_root_view)

        // The back key and outside touches do not dismiss the dialog, so it goes away only through
        // close() or a direct dismiss().
        setCancelable(false)
    }

    fun close() {
        // This is the ad data stored by the last bindAd call, even if its type was unsupported. It
        // is null if bindAd never ran.
        adSource?.destroy()
        findViewById<FrameLayout>(R.id.dialog_root_view).removeAllViews()

        dismiss()

        // It runs after dismiss(), and only when the dialog is closed through close().
        dismissCallback?.invoke()
    }

    /**
     * Returns the result of the ad view's own bindAd, or false for a source type it does not
     * handle. Without layoutParams, the view fills the width, wraps its height and is centered.
     * The closePercent value goes to setCloseAreaPercent, and its default is 100.
     */
    fun bindAd(
            tag: String,
            adSource: AdData,
            closePercent: Int = 100,
            layoutParams: FrameLayout.LayoutParams? = null,
            activity: Activity? = null
    ): Boolean {
        var params = layoutParams
        if (params == null) {
            params = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
        }
        // The field is assigned before the type check, so close() destroys this data even when the
        // else branch returns false.
        this.adSource = adSource
        return when (adSource) {
            is SdkAdSource,
            is AdSource,
            is MttAdSource,
            is TtAdSource -> {
                val adView = CommonAdView(context)
                // Only this branch passes the Activity to the view; the NativeAdSource branch
                // ignores it.
                activity?.let { adView.setActivity(it) }
                val result = adView.bindAd(tag, adSource, DialogCloseListener(this))
                adView.setCloseAreaPercent(closePercent)
                // Clearing the container first means a second bindAd replaces the previous ad view
                // instead of stacking on top of it.
                findViewById<FrameLayout>(R.id.dialog_root_view).removeAllViews()
                findViewById<FrameLayout>(R.id.dialog_root_view).addView(adView, params)
                result
            }
            is NativeAdSource -> {
                val adView: BaseAdView = CommonAdView(context)
                // Native sources get DialogAdListener; the other handled types get
                // DialogCloseListener. Both call close() on this dialog.
                val result = adView.bindAd(tag, adSource, DialogAdListener(this))
                adView.setCloseAreaPercent(closePercent)
                findViewById<FrameLayout>(R.id.dialog_root_view).removeAllViews()
                findViewById<FrameLayout>(R.id.dialog_root_view).addView(adView, params)
                result
            }
            else -> false
        }
    }
}

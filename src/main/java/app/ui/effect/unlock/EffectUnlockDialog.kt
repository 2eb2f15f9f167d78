/*
 * Shows a non-cancelable unlock dialog with two choices, watching an ad or unlocking, and also
 * shows a banner ad in adContainer while the dialog is open. Each choice calls its callback and
 * records a click with the dialog's position. show() calls showForActivity, registers the
 * listener, starts the close-button countdown and sends an impression event. dismiss() undoes
 * that: it stops the timer, then unregisters and releases the ad manager. The listener inserts
 * ready ads into the container, and when an ad is dismissed it clears the container and calls
 * showForActivity again.
 */
package app.ui.effect.unlock

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.ViewIds
import app.ad.banner.ActivityBannerAdManager
import app.ads.core.event.EventBuilders
import app.feature.tab.BaseUiDialog
import app.track.ClickTracker
import app.ui.countdown.ButtonCountDownTimer
import com.prisanex.xeffect.R
import adsdk.core.callback.AdCallback
import adsdk.listener.AdListenerBase
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
class EffectUnlockDialog(
    context: Context, position: String
) : BaseUiDialog(context) {

    /**
     * Invoked when the unlock row is tapped. The dialog does not dismiss itself here.
     */
    var unlockCallback: (() -> Unit)? = null
    /**
     * Invoked when the close button is tapped. The dialog does not dismiss itself here.
     */
    var watchAdCallback: (() -> Unit)? = null
    /**
     * The express width of 280 is set in init, before any ad can be shown.
     */
    private val adLoader =
        ActivityBannerAdManager(context, 1034, 9911, allowBackup = true)
    /**
     * Kept in a field so that dismiss() removes the same instance that show() added. It is cleared
     * to null afterwards.
     */
    private var adListener: AdCallback? = null
    private var attached = true
    private val position = position
    private var pendingShow = false

    init {
        adLoader.setExpressWidth(280f)
        adListener = object : AdListenerBase() {
            override fun onAdReady(
                adPriority: Int,
                adData: AdData,
                isAggregationAd: Boolean,
                setting: AdConfiguration
            ) {
                // Not attached yet: remember that an ad is waiting to be shown
                if (!attached) {
                    pendingShow = true
                    return
                }
                tryShowAd()
            }

            override fun onAdDismissed(setting: AdConfiguration, data: AdData) {
                // Empties and hides the container. A later successful tryShowAd makes it visible
                // again.
                adContainer.removeAllViews()
                adContainer.visibility = View.GONE
                adLoader.showForActivity()
            }
        }
    }


    override fun dismiss() {
        closeButton.countDownTimer?.cancel()
        // Unregisters the listener before releasing the manager.
        adLoader.removeListener(adListener)
        adLoader.release()
        adListener = null
        super.dismiss()
    }

    private fun tryShowAd() {
        // showContainer runs only when showAd reports success and the container is not already
        // visible, so repeated ready ads do not reveal it twice.
        val result = adLoader.showAd(adContainer, createLayoutParams())
        if (result && adContainer.visibility != View.VISIBLE) {
            showAdContainer()
        }
    }

    override fun show() {
        adLoader.showForActivity()
        adLoader.addListener(adListener)
        super.show()
        dialog_close.visibility = View.VISIBLE
        // Cancels any timer left from an earlier show() before replacing it, so that two timers
        // never drive the same button.
        closeButton.countDownTimer?.cancel()
        // Seconds are converted to milliseconds. For example, 5 becomes 5000.
        val millisInFuture = closeButton.countdownSeconds * 1000L
        closeButton.countDownTimer = ButtonCountDownTimer(closeButton, millisInFuture)
        closeButton.placeholderView?.visibility = View.INVISIBLE
        if (closeButton.showCountText) {
            closeButton.countText?.text = "${closeButton.countdownSeconds}"
            closeButton.countText?.visibility = View.VISIBLE
        }
        closeButton.countDownTimer?.start()
        val eventBuilder = EventBuilders.builder()
        eventBuilder.event = "home_unlock_f000"
        eventBuilder.position = position
        eventBuilder.build().send()
    }

    override fun onContentInflated(dialogRootView: View) {
        // Back press and outside taps do not close the dialog.
        setCancelable(false)
        iconView.setImageResource(R.drawable.ic_dialog_locked)
        closeButton.setOnButtonClick {
            watchAdCallback?.invoke()
            // "0" marks the watch-ad choice and "1" marks the unlock choice.
            ClickTracker.track("0", position)
        }
        findViewById<LinearLayout>(ViewIds.effect_vip_tv_unlock).setOnClickListener {
            unlockCallback?.invoke()
            ClickTracker.track("1", position)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_effect_entrance_unlock
    }
}

/*
 * Shows an exit-confirmation dialog that promotes one effect, carries a banner ad, and reveals its
 * exit button only after 3000 ms. init builds the ad manager. show() picks the icon, asks the
 * manager to load into the host activity, attaches adListener and sends an event. The listener
 * then places the loaded ad, or defers it while paused. When lifecycleObserver is attached to a
 * lifecycle, it tracks pauses and replays the deferred ad placement and exit-button reveal on
 * resume. showRecommendResult opens a second dialog that reuses the same ad manager through
 * updateLayout, and dismiss() tears the manager down.
 */
package app.exit.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bumptech.glide.Glide
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.ActivityBannerAdManager
import app.ads.EffectTypes
import app.analytics.EventTracker
import app.feature.tab.BaseUiDialog
import app.recommend.dialog.RecommendResultDialog
import app.ads.core.event.EventBuilders
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.core.data.MttAdSource
import adsdk.listener.AdListenerBase
import common.util.AppGlobals
import com.prisanex.xeffect.R
import kotlinx.android.synthetic.main.xeffect_base_ui_dialog.*
import java.lang.ref.WeakReference

/**
 * The context must be an Activity, because init casts it unconditionally. adEnabled chooses the ad
 * slot, size and style in init, and also which container the listener fills: adContainer when
 * true, adContainer2 through updateLayout when false.
 */
class AppExitDialog(
    context: Context,
    val effectType: Int,
    val title: String,
    val adEnabled: Boolean
) : BaseUiDialog(context) {

    /**
     * A weak reference, so the dialog does not keep the activity alive. It is set in init and
     * replaced in showRecommendResult.
     */
    var activityRef: WeakReference<Activity>? = null
    var onExitClick: (() -> Unit)? = null
    /**
     * Stays null until showRecommendResult reads it from the result dialog's layout.
     */
    var adContainer2: ViewGroup? = null
    /**
     * Created in init and set to null only by dismiss(); onDismissed destroys it but keeps the
     * reference.
     */
    var adView: ActivityBannerAdManager? = null
    var isPaused = false
    /**
     * Each pending flag records work that arrived while paused, so the next resume can perform it
     * once.
     */
    var pendingAdRefresh = false
    var pendingExitShow = false
    /**
     * Receives effectType when the user chooses to try the promoted effect.
     */
    var onItemSelected: ((Int) -> Unit)? = null

    var lifecycleObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> isPaused = true
            Lifecycle.Event.ON_RESUME -> {
                // Only a resume that follows a pause replays deferred work, so the first resume
                // after creation does nothing here.
                if (isPaused) {
                    if (pendingAdRefresh) {
                        // showAd reports success, and only then is the container made visible.
                        if (adView?.showAd(adContainer, createLayoutParams()) == true) {
                            showAdContainer()
                        }
                        // Cleared even when showAd fails, so a failed replay is not retried on
                        // later resumes.
                        pendingAdRefresh = false
                    }
                    if (pendingExitShow) {
                        findViewById<TextView>(ViewIds.tv_exit).visibility = View.VISIBLE
                        pendingExitShow = false
                    }
                }
                isPaused = false
            }
            else -> {}
        }
    }

    /**
     * Clears every callback and message queued on the exit view's handler, including the pending
     * delayed reveal. Nothing is cleared if the view has no handler.
     */
    override fun dismiss() {
        findViewById<TextView>(ViewIds.tv_exit).handler?.removeCallbacksAndMessages(null)
        adView?.removeListener(adListener)
        adView?.destroy()
        adView = null
        // The listener is removed while both references are still set, since neither is reachable
        // after this point.
        adListener = null
        super.dismiss()
    }

    /**
     * Declared before the init block, so it is already assigned when init runs.
     */
    var adListener: AdCallback? = object : AdListenerBase() {
        // Clears the closed ad and asks the manager to load again into the activity. The
        // non-adEnabled branch throws if activityRef or adView is null.
        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            if (adEnabled) {
                adContainer.removeAllViews()
                adContainer.visibility = View.GONE
                val activity = activityRef?.get() ?: return
                adView?.showInActivity(activity)
            } else {
                adContainer.removeAllViews()
                adContainer.visibility = View.GONE
                val activity = activityRef!!.get()
                if (activity != null) {
                    adView!!.showInActivity(activity)
                }
            }
        }

        override fun onAdShown(configuration: AdConfiguration, data: AdData) {
            if (adEnabled) {
                adContainer.visibility = View.VISIBLE
            }
        }

        // When ads are not enabled, the ad goes into the result dialog's container through
        // updateLayout. This requires adView to be non-null.
        override fun onAdDataLoaded(dataList: List<AdData>?, exception: Exception?) {
            if (!adEnabled) {
                updateLayout()
                return
            }
            // While paused, the ad is shown on the next resume
            if (isPaused) {
                pendingAdRefresh = true
                return
            }
            // Copied to a local so the mutable property can be null-checked and used safely.
            val adView1 = adView
            if (adView1 != null && adView1.showAd(adContainer, createLayoutParams())) {
                showAdContainer()
            }
        }
    }

    /**
     * Places the current ad into adContainer2, centered (gravity 17) with a 10 dp top margin. An
     * MttAdSource wraps its content, and the container is fixed at 276 dp wide. Any other source
     * fills the width (-1) and wraps its height (-2). Throws if adView is null.
     */
    fun updateLayout() {
        val adView1 = adView!!
        val layoutParams: FrameLayout.LayoutParams
        val adSource = adView1.getAdSource()
        if (adSource is MttAdSource) {
            // When adContainer2 is null, the sizing step is skipped, but showAd is still called
            // with the null container.
            if (adContainer2 != null) {
                val containerParams = LinearLayout.LayoutParams(AppGlobals.dpToPx(context, 276.0f), -2)
                containerParams.gravity = 17
                adContainer2!!.layoutParams = containerParams
            }
            layoutParams = FrameLayout.LayoutParams(-2, -2)
        } else {
            layoutParams = FrameLayout.LayoutParams(-1, -2)
        }
        layoutParams.topMargin = AppGlobals.dpToPx(context, 10.0f)
        layoutParams.gravity = 17

        val adView2 = adView!!
        adView2.showAd(adContainer2, layoutParams)
    }

    /**
     * The layout depends on the global style flag. show() and showRecommendResult check the same
     * flag before loading the GIF into iv_confirm.
     */
    override fun getContentLayoutId(): Int =
        if (EffectTypes.isNewStyle) R.layout.exit_app_dlg else R.layout.exit_app_dlg_effect

    override fun show() {
        // For example, effectType 10 uses the guide image under the alt, promo or AI styles. Types
        // with no entry, such as 6, fall back to the young image.
        val iconRes = when (effectType) {
            11 -> R.drawable.recommend_baby
            0 -> R.drawable.recommend_aging
            2 -> R.drawable.recommend_cartoon
            4 -> R.drawable.recommend_cutout
            9 -> R.drawable.recommend_calling
            10 -> if (EffectTypes.isAltStyle || EffectTypes.isPromoStyle || EffectTypes.isAiStyle) {
                R.drawable.guide_one_button_change_
            } else {
                R.drawable.recommend_one_button_change
            }
            1 -> R.drawable.recommend_filter
            8 -> R.drawable.recommend_hair_style
            else -> R.drawable.recommend_young
        }

        Glide.with(context).load(iconRes).into(dialog_deco1)

        if (EffectTypes.isNewStyle) {
            Glide.with(context).asGif().load(R.raw.btn_back).into(findViewById<ImageView>(R.id.iv_confirm))
        }

        findViewById<TextView>(ViewIds.dlg_tv_title).text = title

        // Starts loading the ad only if the activity is still alive. The listener is attached
        // right after this.
        activityRef?.get()?.let { activity ->
            adView?.showInActivity(activity)
        }
        adView?.addListener(adListener)

        // Maps effectType to an entrance code, for example 0 gives "2" and unmapped types give
        // "-1". The same table is repeated in onTryNowClicked, both result-dialog callbacks and
        // the end of showRecommendResult, so a change must be made in all five places.
        val entrance = when (effectType) {
            11 -> "9"
            0 -> "2"
            2 -> "5"
            4 -> "3"
            9 -> "7"
            10 -> "8"
            1 -> "4"
            8 -> "6"
            6 -> "1"
            else -> "-1"
        }
        val builder = EventBuilders.create()
        builder.name = "sign_out_f000"
        builder.entrance = entrance
        val event = builder.build()
        event.send()
        // The event is sent before the base dialog is displayed.
        super.show()
    }

    override fun onContentInflated(dialogRootView: View) {
        // Back cannot close the dialog, so only the two buttons lead out of it.
        setCancelable(false)
        dialog_icon.visibility = View.GONE

        findViewById<TextView>(ViewIds.tv_try_now).setOnClickListener { view ->
            onTryNowClicked(view)
        }

        findViewById<TextView>(ViewIds.tv_exit).setOnClickListener { view ->
            onExitClicked(view)
        }

        // The reveal goes through showExitButton, so a pause at the 3000 ms mark defers it to the
        // next resume.
        findViewById<TextView>(ViewIds.tv_exit).postDelayed(object : Runnable {
            override fun run() {
                showExitButton()
            }
        }, 3000L)
    }

    private fun onTryNowClicked(view: View) {
        val entrance = when (effectType) {
            11 -> "9"
            0 -> "2"
            2 -> "5"
            4 -> "3"
            9 -> "7"
            10 -> "8"
            1 -> "4"
            8 -> "6"
            6 -> "1"
            else -> "-1"
        }
        EventTracker.track("1", entrance)
        // Dismissing first tears down the ad before the caller moves on to the chosen effect.
        dismiss()
        onItemSelected?.invoke(effectType)
    }

    private fun onExitClicked(view: View) {
        // Action "2" marks leaving the app, and "1" marks trying the effect.
        EventTracker.track("2", null)
        dismiss()
        onExitClick?.invoke()
    }

    private fun showExitButton() {
        if (isPaused) {
            pendingExitShow = true
            return
        }
        findViewById<TextView>(ViewIds.tv_exit).visibility = View.VISIBLE
    }

    fun showRecommendResult(activity: Activity?) {
        // Throws if activity is null. The ad manager will reload into this activity from now on.
        activityRef = WeakReference(activity!!)
        val dialog = RecommendResultDialog(activity)
        dialog.setOnDismissListener { dialogInterface ->
            onDismissed(dialogInterface)
        }

        if (EffectTypes.isNewStyle) {
            Glide.with(dialog.context).asGif().load(R.raw.btn_back)
                .into(dialog.findViewById<ImageView>(R.id.iv_confirm))
        }

        // The banner image depends on the app style flags and the effect type
        val iconRes = when {
            // The first matching flag wins, so a style with several flags set takes the earliest
            // branch.
            EffectTypes.isLegacyStyle || EffectTypes.isAdStyle ->
                when (effectType) {
                    11 -> R.drawable.recommend_fun_baby
                    0 -> R.drawable.recommend_fun_old
                    2 -> R.drawable.recommend_fun_cart
                    4 -> R.drawable.recommend_fun_cut
                    9 -> R.drawable.card_laidianxiu
                    10 -> R.drawable.recommend_fun_one_button_change
                    8 -> R.drawable.recommend_fun_hair_style
                    3 -> R.drawable.recommend_fun_haircolor
                    1 -> R.drawable.recommend_fun_filter
                    else -> R.drawable.recommend_fun_young
                }
            EffectTypes.isNewStyle ->
                when (effectType) {
                    0 -> R.drawable.recommend_aging
                    1 -> R.drawable.recommend_filter
                    2 -> R.drawable.recommend_cartoon
                    3 -> R.drawable.recommend_haircolor
                    9 -> R.drawable.recommend_calling
                    4 -> R.drawable.recommend_cutout
                    10 -> R.drawable.recommend_fun_one_button_change
                    8 -> R.drawable.recommend_hair_style
                    11 -> R.drawable.recommend_baby
                    else -> R.drawable.recommend_young
                }
            EffectTypes.isAltStyle || EffectTypes.isPromoStyle ->
                when (effectType) {
                    0 -> R.drawable.guide_age
                    2 -> R.drawable.guide_cartoon
                    3 -> R.drawable.ai_banner_hair_color
                    4 -> R.drawable.ai_banner_cutout
                    9 -> R.drawable.card_laidianxiu
                    10 -> R.drawable.recommend_fun_one_button_change
                    8 -> R.drawable.ai_banner_hair_style
                    1 -> R.drawable.guide_filter
                    else -> R.drawable.guide_child
                }
            EffectTypes.isAiStyle ->
                when (effectType) {
                    11 -> R.drawable.recommend_fun_baby
                    0 -> R.drawable.ai_banner_age
                    2 -> R.drawable.ai_banner_cartoon
                    3 -> R.drawable.ai_banner_hair_color
                    4 -> R.drawable.ai_banner_cutout
                    9 -> R.drawable.card_laidianxiu
                    10 -> R.drawable.recommend_fun_one_button_change
                    8 -> R.drawable.ai_banner_hair_style
                    1 -> R.drawable.ai_banner_filter
                    else -> R.drawable.ai_banner_child
                }
            else ->
                when (effectType) {
                    0 -> R.drawable.guide_age
                    2 -> R.drawable.guide_cartoon
                    3 -> R.drawable.ai_banner_hair_color
                    4 -> R.drawable.ai_banner_cutout
                    9 -> R.drawable.card_laidianxiu
                    10 -> R.drawable.recommend_fun_one_button_change
                    8 -> R.drawable.ai_banner_hair_style
                    1 -> R.drawable.guide_filter
                    else -> R.drawable.guide_child
                }
        }

        Glide.with(dialog.context).load(iconRes).into(dialog.findViewById<ImageView>(ViewIds.recommend_result_item))

        // Closes the result dialog by itself after 3000 ms. This timer is independent of the exit
        // dialog's dismiss().
        dialog.findViewById<TextView>(ViewIds.recommend_result_exit).postDelayed(object : Runnable {
            override fun run() {
                RecommendResultDialog.dismiss(dialog)
            }
        }, 3000L)

        dialog.setCancelable(false)
        dialog.show()
        // Read after the dialog is shown, then used by updateLayout.
        adContainer2 = dialog.findViewById<ViewGroup>(R.id.container)

        // With no loaded source, the manager starts loading and the listener places the ad when it
        // arrives. Otherwise the existing ad is placed right away.
        if (adView!!.getAdSource() == null) {
            adView!!.showInActivity(activity)
            adView?.addListener(adListener)
        } else {
            updateLayout()
        }

        // Confirm is tracked with result 1 and cancel with result 2, both under the same entrance
        // code.
        dialog.onConfirm = {
            // The message is built but not logged
            "AppExitDialog showRecommendResultDialog  effectType = $effectType"
            onItemSelected?.invoke(effectType)
            val entrance = when (effectType) {
                11 -> "9"
                0 -> "2"
                2 -> "5"
                4 -> "3"
                9 -> "7"
                10 -> "8"
                1 -> "4"
                8 -> "6"
                6 -> "1"
                else -> "-1"
            }
            val confirm = 1
            EventTracker.trackRecommendResult(entrance, confirm)
        }

        dialog.onCancel = {
            onExitClick?.invoke()
            val entrance = when (effectType) {
                11 -> "9"
                0 -> "2"
                2 -> "5"
                4 -> "3"
                9 -> "7"
                10 -> "8"
                1 -> "4"
                8 -> "6"
                6 -> "1"
                else -> "-1"
            }
            val confirm = 2
            EventTracker.trackRecommendResult(entrance, confirm)
        }

        val entrance = when (effectType) {
            11 -> "9"
            0 -> "2"
            2 -> "5"
            4 -> "3"
            9 -> "7"
            10 -> "8"
            1 -> "4"
            8 -> "6"
            6 -> "1"
            else -> "-1"
        }
        val builder = EventBuilders.create()
        builder.name = "recommend_f000"
        builder.entrance = entrance
        val event = builder.build()
        event.send()
    }

    /**
     * Releases the ad once the result dialog closes.
     */
    private fun onDismissed(dialogInterface: DialogInterface?) {
        adView?.removeListener(adListener)
        adView?.destroy()
    }

    init {
        if (context is Activity) {
            activityRef = WeakReference(context)
        }
        // The slot is 1017 with ads enabled and 1055 otherwise. The same flag selects the big type
        // and style 2 or 4.
        val slotId = if (adEnabled) 1017 else 1055
        adView = ActivityBannerAdManager(
            context,
            slotId,
            AdSetting.getConfig().moduleId,
            closeAreaSupplier = PopCounterProvider,
            isCount = true,
            isBigType = adEnabled,
            activity = context as Activity,
            adStyleType = if (adEnabled) 2 else 4
        )
        adView?.setExpressWidth(270.0f)
    }
}

/*
 * Shows a full-screen onboarding dialog. Its header image and style id depend on the EffectTypes
 * style flags and, for test users, on the campaign name. show() picks the image and style id,
 * starts the hand animation, loads images with Glide and sends an impression event before
 * displaying the dialog. initView wires two buttons: continue passes the style id to the select
 * callback, and exit calls the dismiss callback. Both buttons log a GuideStats step. dismiss()
 * clears queued handler work, and detaching from the window stops the animation.
 */
package app.ui.guide

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.syrovio.xeffect.App
import com.prisanex.xeffect.R
import app.ViewIds
import app.ads.EffectTypes
import app.ads.core.event.EventBuilders
import common.ui.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import base.dialog.BaseDialog
class UserGuideDialog(context: Context) : BaseDialog(context), GuideDialog {

    private var onSelectCallback: ((Int) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * show() always overwrites this with 10 before matching. The select callback therefore
     * receives the value from the most recent show().
     */
    private var styleId = 6

    override fun setOnSelectCallback(callback: (Int) -> Unit) {
        onSelectCallback = callback
    }

    override fun setOnDismissCallback(callback: () -> Unit) {
        this.onDismissCallback = callback
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The dismiss callback runs after the default back handling. No GuideStats step is logged
        // on this path.
        onDismissCallback?.invoke()
    }

    override fun show() {
        var headImage: Int = R.drawable.guide_one_button_change_
        // Both reads require buyUserInfoProvider to be non-null, because !! throws otherwise.
        val campaignName: String? = App.getCmpProvider().buyUserInfoProvider!!.campaign
        val isTest: Boolean = App.getCmpProvider().buyUserInfoProvider!!.isTestUser
        // Style 10 with the default image applies to non-test users, to empty campaigns and to
        // campaigns that match no branch.
        styleId = 10
        if (isTest && !TextUtils.isEmpty(campaignName)) {
            // Branches are tried in order and the first substring match wins.
            headImage = if (campaignName!!.contains("cart")) {
                styleId = 2
                if (EffectTypes.isGuideStyle)
                    R.drawable.guide_cartoon
                else
                    R.drawable.recommend_cartoon
            } else if (campaignName.contains("cut")) {
                styleId = 4
                R.drawable.recommend_cutout
            } else if (campaignName.contains("haircolor")) {
                styleId = 3
                if (EffectTypes.isNewStyle)
                    R.drawable.recommend_haircolor
                else
                    R.drawable.recommend_fun_haircolor
            } else if (campaignName.contains("hair")) {
                styleId = 8
                R.drawable.recommend_hair_style
            } else if (campaignName.contains("old")) {
                styleId = 0
                if (EffectTypes.isGuideStyle)
                    R.drawable.guide_age
                else
                    R.drawable.recommend_aging
            } else if (campaignName.contains("call")) {
                styleId = 9
                R.drawable.recommend_calling
            } else if (campaignName.contains("young")) {
                styleId = 6
                if (EffectTypes.isGuideStyle)
                    R.drawable.guide_child
                else
                    R.drawable.recommend_young
            } else if (campaignName.contains("_zcitv_")) {
                // This match keeps the same style id and image as the default.
                styleId = 10
                R.drawable.guide_one_button_change_
            } else if (campaignName.contains("_baby_")) {
                styleId = 11
                R.drawable.guide_baby
            } else {
                R.drawable.guide_one_button_change_
            }
        }

        val handAnimateView = findViewById<LottieAnimationView>(ViewIds.hand_animate)
        handAnimateView.playAnimation()
        // Quwan and Wanneng styles get a plain center crop. Every other style also gets corners
        // rounded by 12 dp.
        if (EffectTypes.isQuwanStyle || EffectTypes.isWannengStyle) {
            Glide.with(context)
                .load(headImage)
                .centerCrop()
                .into(findViewById<ImageView>(ViewIds.iv_head_banner))
        } else {
            Glide.with(context)
                .load(headImage)
                .centerCrop()
                .transform(
                    RoundedCorners(ViewUtils.Dimens.dpToPx(context, 12f))
                )
                .into(findViewById<ImageView>(ViewIds.iv_head_banner))
        }
        // The GIF targets iv_continue only in the new style, which is the case where getLayoutId
        // picks user_guide_dlg.
        if (EffectTypes.isNewStyle) {
            Glide.with(context)
                .asGif()
                .load(R.raw.btn_back)
                .into(findViewById<ImageView>(R.id.iv_continue))
        }

        // The impression event is sent on every show() call, before the dialog becomes visible.
        val eventBuilder = EventBuilders.builder()
        eventBuilder.event = "new_guide_f000"
        eventBuilder.build().send()

        super.show()

    }

    override fun dismiss() {
        // The view's handler is null when the view is not attached, and ?. then skips the call. A
        // null token removes every callback and message queued on that handler.
        findViewById<TextView>(ViewIds.tv_exit).handler?.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun isShowing(): Boolean {
        return super.isShowing()
    }

    override fun initView(dialogRootView: View) {
        // Stretches the window to the full screen, lays content out behind the status bar and
        // makes that bar transparent.
        val p: WindowManager.LayoutParams? = window?.attributes
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        p?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = p
        window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT

        setCancelable(true)
        findViewById<TextView>(ViewIds.tv_continue).setOnClickListener {
            // The dialog is dismissed first, then step 1 is logged, then the style id chosen in
            // show() is passed on.
            dismiss()
            GuideStats.logStep(1)
            onSelectCallback?.invoke(styleId)
        }
        findViewById<TextView>(ViewIds.tv_exit).setOnClickListener {
            // Step 2 is logged first, then the dialog is dismissed, then the dismiss callback
            // runs.
            GuideStats.logStep(2)
            dismiss()
            onDismissCallback?.invoke()
        }
    }

    override fun getLayoutId(): Int {
        // The new-style flag is checked first, so it takes precedence over the Quwan and Wanneng
        // flags.
        return if (EffectTypes.isNewStyle)
            R.layout.user_guide_dlg
        else if (EffectTypes.isQuwanStyle || EffectTypes.isWannengStyle)
            R.layout.user_guide_dlg_quwan
        else
            R.layout.user_guide_dlg_effect
    }

    override fun onDetachedFromWindow() {
        // Stops the hand animation that show() started once the window goes away.
        findViewById<LottieAnimationView>(ViewIds.hand_animate).cancelAnimation()
        super.onDetachedFromWindow()
    }
}

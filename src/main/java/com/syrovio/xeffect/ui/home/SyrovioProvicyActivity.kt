/*
 * A consent screen that runs before the app proper. A stored flag decides whether to skip straight
 * to enterApp or to build a full-screen page whose tip text holds two tappable links and whose
 * layout and button style depend on EffectTypes flags. Checking the agreement box sets agreed and
 * stores the flag, and confirm or back goes on only once agreed is true. enterApp shows a spinner
 * that cannot be dismissed, runs initComponents on the main thread and initProcess on a worker
 * thread, then opens the splash activity and finishes this one 1000 ms later.
 */
package com.syrovio.xeffect.ui.home

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.splash.SyrovioSplashActivity
import com.prisanex.xeffect.R

import app.ViewIds
import app.ads.EffectTypes
import common.util.AppGlobals
import core.sdk.common.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SyrovioProvicyActivity : AppCompatActivity() {
    /**
     * Mirrors the checkbox state and gates both the confirm button and back navigation.
     */
    private var agreed = false
    /**
     * Set on the first enterApp call so repeated confirm or back taps do not start a second init
     * thread or a second splash activity.
     */
    private var navigating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning right after finish skips every setup step below, so no layout or listeners are
        // created.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT > 0) {
            // Activity was brought to front and not created
            finish()
            return
        }
        // Defaults to true, so consent is shown until onAgreementChanged stores false.
        val needPrivicy = AppGlobals.getBoolean(this, "need_show_provicy", true)
        if (!needPrivicy) {
            enterApp()
            // This path sets no layout; the activity is finished 1000 ms later on the main thread
            // while enterApp's worker thread continues.
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                finish()
            }
            return
        }

        // requestWindowFeature has to run before setContentView, which is why the window is
        // configured here.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_launch_provicy)
        val userAgreement = resources.getString(R.string.user_agreement)
        val privacy = resources.getString(R.string.privacy_policy)
        // Both link labels are inserted into the formatted text, and applyLinkSpan later finds
        // them by exact text, so they must appear verbatim in the result.
        val text =
            resources.getString(R.string.use_agreement_text, userAgreement, privacy)
        val spannableStr = SpannableString(text)
        // When true, links get the blue color variant instead of the default policy color.
        val bottomText =
            EffectTypes.hideIcons || EffectTypes.showBottomText
        applyLinkSpan(spannableStr, privacy, "http://resource.example/wjxg/effect_privacy.html", bottomText)
        applyLinkSpan(spannableStr, userAgreement, "http://resource.example/wjxg/effect_service.html", bottomText)
        findViewById<TextView>(ViewIds.privicy_tv_tips).text = spannableStr
        if (EffectTypes.hideIcons) {
            findViewById<TextView>(ViewIds.privicy_tv_tips).setTextColor(Color.BLACK)
        }
        // Without LinkMovementMethod the URLSpans would be drawn but would not respond to taps.
        findViewById<TextView>(ViewIds.privicy_tv_tips).movementMethod = LinkMovementMethod.getInstance()
        findViewById<FrameLayout>(ViewIds.privicy_cb_agreement_ly).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.privicy_tv_tips).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tv_company).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.privicy_tv_confirm).visibility = View.VISIBLE
        // The checkbox listener is attached only at the end of onCreate, so forcing it unchecked
        // here neither changes the stored flag nor calls onAgreementChanged; agreed therefore
        // starts false every time the screen is built.
        findViewById<AppCompatCheckBox>(ViewIds.privicy_agreement).isChecked = false
        agreed = findViewById<AppCompatCheckBox>(ViewIds.privicy_agreement).isChecked
        // The branches are checked in order, so hideIcons takes precedence over hideBack, which
        // takes precedence over showBottomText; the default layout is used only when none of them
        // is set.
        if (EffectTypes.hideIcons) {
            findViewById<ImageView>(ViewIds.app_icon).visibility = View.INVISIBLE
            findViewById<ImageView>(ViewIds.iv_back).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_1).visibility = View.VISIBLE
        } else if (EffectTypes.hideBack) {
            findViewById<ImageView>(ViewIds.app_icon).visibility = View.INVISIBLE
            findViewById<ImageView>(ViewIds.iv_back).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.tv_1).visibility = View.INVISIBLE
        } else if (EffectTypes.showBottomText) {
            findViewById<ImageView>(ViewIds.app_icon).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.iv_back).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_1).visibility = View.INVISIBLE
            findViewById<ImageView>(ViewIds.iv_bottom_text).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.app_icon).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_big).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_message).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.iv_back).visibility = View.VISIBLE
        }
        // With the animated button, the confirm background is left as it is; otherwise the first
        // drawable is used only when neither hideBack nor showBottomText is set.
        if (EffectTypes.showAnimatedButton) {
            Glide.with(this)
                .asGif()
                .load(R.raw.btn_back)
                .into(findViewById<ImageView>(ViewIds.iv_btn))
            findViewById<ImageView>(ViewIds.iv_btn).visibility = View.VISIBLE
        } else {
            if (!EffectTypes.hideBack) {
                if (!EffectTypes.showBottomText)
                    findViewById<TextView>(ViewIds.privicy_tv_confirm).setBackgroundResource(R.drawable.img2video_detail_btn)
                else
                    findViewById<TextView>(ViewIds.privicy_tv_confirm).setBackgroundResource(R.drawable.img2video_detail_btn_2)
            } else {
                findViewById<TextView>(ViewIds.privicy_tv_confirm).setBackgroundResource(R.drawable.img2video_detail_btn_2)
            }
        }


        // Listeners are registered last, after the initial widget state is set.
        findViewById<TextView>(ViewIds.privicy_tv_confirm).setOnClickListener { onConfirmClicked(this, it) }
        findViewById<FrameLayout>(ViewIds.privicy_cb_agreement_ly).setOnClickListener {
            onAgreementLayoutClicked(
                this,
                it
            )
        }
        findViewById<AppCompatCheckBox>(ViewIds.privicy_agreement).setOnCheckedChangeListener { comButton: CompoundButton, boolean: Boolean ->
            onAgreementChanged(
                this,
                comButton,
                boolean
            )
        }
    }

    private fun onConfirmClicked(activity: SyrovioProvicyActivity, view: View) {
        if (!activity.agreed) {
            ToastUtil.show(R.string.use_agreement_notice, 0)
            return
        }
        activity.enterApp()
    }

    private fun onAgreementChanged(
        activity: SyrovioProvicyActivity,
        comButton: CompoundButton,
        boolean: Boolean
    ) {
        // The stored flag is the inverse of the check state: checking stores false so later
        // launches skip this screen, and unchecking stores true again.
        activity.agreed = boolean
        App.getPrivacyKey()
        AppGlobals.putBoolean(activity, "need_show_provicy", !boolean)
    }

    /**
     * performClick toggles the checkbox and so fires onAgreementChanged, which makes the whole
     * wrapper act as the checkbox.
     */
    private fun onAgreementLayoutClicked(activity: SyrovioProvicyActivity, view: View) {
        activity.findViewById<AppCompatCheckBox>(ViewIds.privicy_agreement).performClick()
    }


    internal fun enterApp() {
        if (navigating) {
            return
        }
        navigating = true
        val progressBar = LayoutInflater.from(this).inflate(R.layout.progress_bar, null, false)
        val progressDialog = ProgressDialog(this, 1)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        val layoutParams =
            WindowManager.LayoutParams().also {
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.gravity = android.view.Gravity.CENTER
            }
        // show() builds the dialog's own layout, so the custom spinner layout is set afterwards to
        // replace it.
        progressDialog.show()
        progressDialog.setContentView(progressBar, layoutParams)
        // initComponents runs on the main thread before the worker thread starts, so initProcess
        // always runs after it.
        App.getInstance2().initComponents()
        Thread(Runnable {
            initInBackground(this, progressDialog)
        }).start()
    }

    private fun initInBackground(
        activity: SyrovioProvicyActivity,
        progressDialog: ProgressDialog
    ) {
        // Runs on the worker thread; dismissing the dialog and navigating are posted back to the
        // UI thread.
        App.getInstance2().initProcess()
        activity.runOnUiThread {
            gotoMainActivity(progressDialog, activity)
        }
    }

    private fun gotoMainActivity(
        progressDialog: ProgressDialog,
        activity: SyrovioProvicyActivity
    ) {
        // The dialog is not touched once the activity is destroyed, but navigation still happens.
        if (!activity.isDestroyed) {
            progressDialog.dismiss()
        }
        val intent = Intent(activity, SyrovioSplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // The finish is delayed 1000 ms on the main thread, after the splash activity has been
        // requested.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            activity.finish()
        }
    }


    /**
     * Back never simply leaves the screen: it either enters the app or shows the agreement notice.
     */
    override fun onBackPressed() {
        if (agreed) {
            enterApp()
        } else {
            ToastUtil.show(R.string.use_agreement_notice, 0)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only the first occurrence of linkStr gets the link, color and underline spans. For "Read
     * User Agreement and Privacy Policy" with linkStr "Privacy Policy", start is 24 and end is 38,
     * so the spans cover [24, 38). Exclusive flags keep text typed at either edge outside the
     * spans.
     */
    fun applyLinkSpan(
        spanStr: SpannableString,
        linkStr: String,
        linkUrl: String,
        bottomText: Boolean
    ) {
        val content = spanStr.toString()
        if (!TextUtils.isEmpty(content)) {
            val start = content.indexOf(linkStr, 0)
            // end is computed even when the label is missing, but it is used only when start is
            // not -1.
            val end = start + linkStr.length
            if (start != -1) {
                spanStr.setSpan(
                    URLSpan(linkUrl),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (bottomText) {
                    var spanBlue = ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.wallpaper_policy_text_color_blue)
                    )
                    spanStr.setSpan(spanBlue, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    var span = ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.wallpaper_policy_text_color)
                    )
                    spanStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                spanStr.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }


}

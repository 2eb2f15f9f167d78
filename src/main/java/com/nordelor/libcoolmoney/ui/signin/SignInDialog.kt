/*
 * Shows a full-screen dialog with a row of daily sign-in reward items, a countdown close button
 * and a feed ad slot, and reports the user's choice through SignClickListener. Callers must set
 * signClickListener and signInAwardNumList before show(), because both are lateinit and are read
 * there and in the click handlers. show() fills each item from the award list, starts the close
 * countdown, registers adListener and starts an ad load, and the listener then reveals or hides
 * the ad area. Every button closes through dismiss(), which stops the countdown and releases the
 * ad manager.
 */
package com.nordelor.libcoolmoney.ui.signin

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.get
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskListenerBase
import base.dialog.BaseDialog
import core.common.money.R
import ad.banner.SignInBannerAd as FeedAdMgr
import core.common.money.stats.SessionMonitor
import core.common.platform.env.global.GlobalConfig

class SignInDialog(context: Context) : BaseDialog(context) {

    lateinit var signClickListener: SignClickListener


    /**
     * Count compared against item indexes: with signedDays = 2, items 0, 1 and 2 show as signed
     * and item 3 is highlighted.
     */
    var signedDays = 0
    /**
     * Each string is the coin text for the item at the same index, so the list must not be longer
     * than the item group's child count, or get(index) throws IndexOutOfBoundsException.
     */
    lateinit var signInAwardNumList: ArrayList<String>
    private val adMgr = FeedAdMgr(context)
    /**
     * Set true only when showAd succeeds and reset when the ad closes; nothing in this class reads
     * it.
     */
    var adLoaded = false

    override fun getLayoutId() = R.layout.quaverix_sign_in_dialog
    /**
     * Kept in a field so dismiss() can remove the same instance that show() added.
     */
    private val adListener: TaskListenerBase = object : AdListener() {
        override fun onAdLoaded(type: Int, data: TaskData, adSuccess: Boolean, configuration: TaskConfig) {
            // The result of showAd decides whether the label and the ad container are shown or
            // collapsed.
            if (adMgr.showAd(findViewById<FrameLayout>(R.id.ad_container), null)) {
                adLoaded = true
                findViewById<TextView>(R.id.sign_in_dlg_tv_guess_you_like).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.ad_container).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.sign_in_dlg_tv_guess_you_like).visibility = View.GONE
                findViewById<FrameLayout>(R.id.ad_container).visibility = View.GONE
            }
        }

        override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
            adLoaded = false
            // Only the label is hidden here; the container keeps its visibility.
            findViewById<TextView>(R.id.sign_in_dlg_tv_guess_you_like).visibility = View.GONE
        }
    }


    /**
     * The timer is cancelled first so the countdown stops once the dialog is gone, and the
     * listener is removed before destroy so no late ad callback touches the dialog's views.
     */
    override fun dismiss() {
        findViewById<CountingDisplayButton>(R.id.sign_in_dlg_close).countDownTimer?.let {
            it.cancel()
        }
        adMgr.removeListener(adListener)
        adMgr.destroy()
        super.dismiss()
    }

    /**
     * Back presses are swallowed, so the dialog closes only through its buttons.
     */
    override fun onBackPressed() {
        return
    }


    override fun show() {
        // With the feature switch off, the double sign-in option is hidden.
        if (!GlobalConfig.featureSwitch.isEnabled()) {
            findViewById<RelativeLayout>(R.id.sign_in_dlg_rl_double_sign_in).visibility = View.GONE
        }
        findViewById<CountingDisplayButton>(R.id.sign_in_dlg_close).startCounting()
        adMgr.addListener(adListener)
        adMgr.loadAd()

        signInAwardNumList.forEachIndexed { index, amt ->
            val view = findViewById<RelativeLayout>(R.id.sign_in_dlg_rl_item_group)[index] as SignInItemView
            view.setCoinText(amt)
            view.setSignState(index <= signedDays)
            // the day right after the last signed one is highlighted
            if (index == signedDays + 1) {
                (view.findViewById<RelativeLayout>(R.id.rl_sign_in_layout)).setBackgroundResource(R.drawable.quaverix_sign_in_item_bg_sign)
                (view.findViewById<TextView>(R.id.tv_coin)).setTextColor(Color.parseColor("#FFFFFFFF"))
            }
        }


        // The sign-in button only appears 3000 ms after show(); this delayed post is not cancelled
        // by dismiss().
        findViewById<RelativeLayout>(R.id.gisn_in_dlg_rl_sign_in).postDelayed({
            findViewById<RelativeLayout>(R.id.gisn_in_dlg_rl_sign_in).visibility = View.VISIBLE
        }, 3000)
        // Views are configured before super.show() so the dialog first appears already filled.
        super.show()
    }


    override fun initView(view: View) {
        // Stretches the dialog window over the whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<RelativeLayout>(R.id.gisn_in_dlg_rl_sign_in).setOnClickListener(ButtonClickListener(0, this))
        findViewById<RelativeLayout>(R.id.sign_in_dlg_rl_double_sign_in).setOnClickListener(ButtonClickListener(1, this))
        findViewById<CountingDisplayButton>(R.id.sign_in_dlg_close).setOnButtonClick {
            // The caller is notified before dismiss() tears the dialog down.
            signClickListener.onClose()
            SessionMonitor.report("", "")
            dismiss()
        }
    }

    /**
     * kind picks the action: 0 is a normal sign-in and 1 the double sign-in, each notifying the
     * dialog's listener and then dismissing it.
     */
    class ButtonClickListener(private val kind: Int, private val dialog: SignInDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            when (kind) {
                0 -> {//sign in
                    dialog.signClickListener.onSignIn()
                    dialog.dismiss()
                }

                1 -> {//double
                    dialog.signClickListener.onDoubleSignIn()
                    SessionMonitor.report("", "")
                    dialog.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }


    interface SignClickListener {
        fun onSignIn()
        fun onDoubleSignIn()
        fun onClose()
    }
}

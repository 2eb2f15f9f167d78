/*
 * A non-cancelable exit-confirmation dialog that shows an effect-specific recommendation image and
 * title, loads an ad into its container, and reveals the exit button three seconds after setup.
 * Host pause and resume events set and clear the paused flag. While paused, a finished ad load and
 * the delayed exit-button reveal are recorded in flags and carried out on the next resume. The
 * try-now button dismisses and passes effectType to resultCallback, while the exit button
 * dismisses and calls exitCallback. dismiss cancels the pending reveal, detaches the ad listener
 * and destroys the loader.
 */
package com.prisanex.xeffect.ui.main

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.prisanex.xeffect.R

import base.dialog.BaseDialog
import app.core.xeffect.ui.ad.AdLoader
import core.app.common.data.config.AppConfigs
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import app.track.ClickTracker
import base.sdk.ad.module.listener.TaskListenerBase
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
class AppExitDlg(
    context: Context,
    val effectType: Int,
    val title: String,
) : BaseDialog(context) {

    /**
     * Invoked with effectType after the dialog is dismissed from the try-now button.
     */
    var resultCallback: ((Int) -> Unit)? = null
    var exitCallback: (() -> Unit)? = null
    /**
     * Set to null in dismiss, so every later use goes through a safe call.
     */
    var adManager: AdLoader? = null
    /**
     * True between ON_PAUSE and ON_RESUME, and tells the ad listener and the delayed reveal to
     * defer their work.
     */
    var paused = false
    var exitTextPending = false
    var adShowPending = false

    // Work deferred while the host is paused is carried out once it resumes.
    var lifecycleObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> paused = true
                Lifecycle.Event.ON_RESUME -> {
                    // Deferred work is replayed only if a pause was seen, and paused is cleared
                    // either way below.
                    if (paused) {
                        if (adShowPending) {
                            if (adManager?.showAd(adContainer(), adHost()) == true) {
                                onAdShown()
                            }
                            // Cleared even when showAd returns false, so a failed show is not
                            // retried on a later resume.
                            adShowPending = false
                        }
                        if (exitTextPending) {
                            findViewById<TextView>(R.id.tv_exit).visibility = View.VISIBLE
                            exitTextPending = false
                        }
                    }
                    paused = false
                }
                else -> {
                }
            }
        }
    }

    var adListener: TaskListenerBase? = object : AdListener() {

        override fun onLoadFinished(load: List<TaskData>?, ex: Exception?) {
            // Only the fact that a load finished is kept, and the resume handler calls showAd
            // again.
            if (paused) {
                adShowPending = true
                return
            }
            if (adManager?.showAd(adContainer(), adHost()) == true) {
                onAdShown()
            }
        }

        // The closed ad's views are removed and a new load is requested, so a later onLoadFinished
        // can show another ad.
        override fun onAdClosed(adPosition: TaskConfig, ad: TaskData) {
            adContainer().removeAllViews()
            adContainer().visibility = View.GONE

            adManager?.loadAd()
        }

        // Only hides the container and leaves its views in place, unlike onAdClosed.
        override fun onAdFinished(adPosition: TaskConfig, ad: TaskData) {
            adContainer().visibility = View.GONE
        }
    }

    init {
        // The ctr value is read from config each time ctrFunc runs, defaulting to 100 when
        // "pop_ctr" is absent.
        adManager = AdLoader(
            context, 1017, 9917,
            ctrFunc = {
                AppConfigs.instance.getInt(908, "pop_ctr", 100)
            },
            preload = true,
        ).apply {
            setAdWidth(270f)
        }
    }

    override fun layoutId(): Int {
        return R.layout.exit_app_dlg
    }

    override fun initView(dialogRootView: View) {
        // The dialog can then be closed only through its two buttons or from code.
        setCancelable(false)

        val dialogIconView = findViewById<ImageView>(R.id.dialog_icon)
        dialogIconView.visibility = View.GONE
        findViewById<TextView>(R.id.tv_try_now).setOnClickListener(
            AppExitDlg.ActionClickListener(
                0,
                this,
            )
        )
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(
            AppExitDlg.ActionClickListener(
                1,
                this,
            )
        )
        findViewById<TextView>(R.id.tv_exit).postDelayed(
            {
                // If the host is paused when the 3000 ms delay ends, the reveal waits for
                // ON_RESUME.
                if (paused) {
                    exitTextPending = true
                    return@postDelayed
                }
                findViewById<TextView>(R.id.tv_exit).visibility = View.VISIBLE
            }, 3000L
        )
    }

    override fun show() {
        // For example, effectType 4 selects the cutout image, and any value other than 0, 1, 2 or
        // 4 falls back to the young image.
        val deco1Rid = when (effectType) {
            //图片老化
            0 -> {
                R.drawable.recommend_aging
            }
            //卡通
            2 -> {
                R.drawable.recommend_cartoon
            }
            //模糊裁剪
            4 -> {
                R.drawable.recommend_cutout
            }
            //滤镜
            1 -> {
                R.drawable.recommend_filter
            }
            //年轻
            else -> {
                R.drawable.recommend_young
            }
        }
        findViewById<ImageView>(R.id.dialog_deco1).setImageResource(deco1Rid)

        findViewById<TextView>(R.id.dlg_tv_title).text = title

        adManager?.loadAd()
        // The listener is attached on every show and removed in dismiss.
        adManager?.addListener(adListener)

        val statisticBuilder = StatisticBuilderFactory.newBuilder()
        statisticBuilder.operation = "sign_out_f000"
        statisticBuilder.build().sendStatistic()

        super.show()
    }

    override fun dismiss() {
        // Cancels the pending 3000 ms reveal so it cannot touch the view after dismissal; handler
        // can be null when the view is detached.
        findViewById<TextView>(R.id.tv_exit).handler?.removeCallbacksAndMessages(null)
        adManager?.removeListener(adListener)
        adManager?.destroy()
        adManager = null
        // With the loader and listener cleared, a later resume finds adManager null and shows
        // nothing.
        adListener = null
        super.dismiss()
    }

    /**
     * kind 0 is the try-now button and kind 1 the exit button; owner is cast back to AppExitDlg on
     * click.
     */
    private class ActionClickListener constructor(private val kind: Int, owner: Any) :
        View.OnClickListener {

        private val owner: Any

        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    // For example, effectType 2 is tracked as "5" and 6 as "1", and any unlisted
                    // type as "-1".
                    ClickTracker.shared.track(
                        "1",
                        when ((owner as AppExitDlg).effectType) {
                            //图片老化
                            0 -> {
                                "2"
                            }
                            //卡通
                            2 -> {
                                "5"
                            }
                            //模糊裁剪
                            4 -> {
                                "3"
                            }
                            //滤镜
                            1 -> {
                                "4"
                            }
                            6 -> {
                                "1"
                            }
                            else -> "-1"
                        }
                    )
                    // Dismiss runs first, so the ad loader is released before the caller's
                    // callback reacts.
                    owner.dismiss()

                    owner.resultCallback?.invoke(owner.effectType)
                }
                1 -> {
                    ClickTracker.shared.track("2", null)
                    (owner as AppExitDlg).dismiss()

                    owner.exitCallback?.invoke()
                }
            }
        }

        init {
            this.owner = owner
        }
    }
}

/*
 * Keeps the guide's target view, its effect item, and the open dialog in a process-wide object,
 * holding views and hosts through WeakReference. showGuide checks, in order, that the guide is not
 * done, that no dialog is open, that the target is still attached, and that a live host activity
 * exists. Only then does it open UserGuideDialog. Selecting or dismissing marks the guide done in
 * preferences, so it never shows again after that.
 */
package com.syrovio.xeffect.ui.guide

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import app.feature.result.EffectData
import app.ui.guide.GuideDialog
import app.ui.guide.UserGuideDialog
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import common.util.AppGlobals
import java.lang.ref.WeakReference

/**
 * First-run guide of the main screen. The effect list registers the item the guide points at and
 * asks for the guide once that item is laid out; the guide shows once, and choosing in it opens the
 * chosen effect from the main screen.
 */
object UserGuideMgr {

    private const val KEY_GUIDE_DONE = "key_user_guide_done"

    /**
     * The main activity or the effect fragment that hosts the guide. Held weakly.
     */
    var activityRef: WeakReference<out Any>? = null
    var fragmentRef: WeakReference<out Fragment>? = null

    /**
     * Held weakly so a destroyed list item can be collected; a cleared reference makes showGuide
     * return.
     */
    private var targetRef: WeakReference<View>? = null
    private var targetItem: EffectData? = null
    /**
     * Set only between show and select or dismiss; isGuideShowing also asks the dialog itself.
     */
    private var dialog: GuideDialog? = null

    fun isGuideDone(): Boolean = AppGlobals.getBoolean(App.getAppContext(), KEY_GUIDE_DONE, false)

    fun isGuideShowing(): Boolean = dialog?.isShowing() == true

    fun setGuideTarget(view: View, item: EffectData) {
        targetRef = WeakReference(view)
        targetItem = item
    }

    fun show(view: View, item: EffectData) {
        setGuideTarget(view, item)
        showGuide()
    }

    fun showGuide() {
        if (isGuideDone() || isGuideShowing()) {
            return
        }
        val target = targetRef?.get() ?: return
        // A target not yet in a window returns early. setGuideTarget keeps it, so a later
        // showGuide call can still open the guide.
        if (targetItem == null || !target.isAttachedToWindow) {
            return
        }
        val activity = hostActivity() ?: return
        if (activity.isFinishing) {
            return
        }
        val guide = UserGuideDialog(activity)
        // Selecting first marks the guide done, then opens a new EffectData built from the chosen
        // style, 0 and an empty string, but only when the host is SyrovioMainActivity.
        guide.setOnSelectCallback { style ->
            finishGuide()
            (activity as? SyrovioMainActivity)?.openResultEffect(EffectData(style, 0, ""))
        }
        // Dismissing without a choice also counts as done.
        guide.setOnDismissCallback { finishGuide() }
        dialog = guide
        guide.show()
    }

    private fun finishGuide() {
        // Persisted, so isGuideDone stays true across launches.
        AppGlobals.putBoolean(App.getAppContext(), KEY_GUIDE_DONE, true)
        dialog = null
    }

    private fun hostActivity(): Activity? {
        // activityRef wins: an Activity is used directly, and a Fragment gives its activity, which
        // is null when it is detached. fragmentRef is asked only when activityRef is empty or
        // holds something else.
        return when (val host = activityRef?.get()) {
            is Activity -> host
            is Fragment -> host.activity
            else -> fragmentRef?.get()?.activity
        }
    }
}

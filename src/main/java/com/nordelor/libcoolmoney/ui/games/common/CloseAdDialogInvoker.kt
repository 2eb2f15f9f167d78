/*
 * Shows the close-dialog manager's loaded ad in a CloseAdDialog for an activity; close() does the
 * same thing.
 */
package com.nordelor.libcoolmoney.ui.games.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.nordelor.libcoolmoney.CloseDialogAdMgr
import core.app.effect.ad.popup.CloseAdDialog

/**
 * After a coin dialog is closed: shows the ad that the money library's close-dialog manager has
 * loaded for the activity (CloseDialogAdMgr.onActivityAttached) in the close-ad popup; nothing
 * while no ad is loaded.
 */
class CloseAdDialogInvoker {
    fun show(activity: Activity) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing) return
        val data = CloseDialogAdMgr.getInstance().getAdData() ?: return
        val dialog = CloseAdDialog(activity)
        // Without a container in the dialog, nothing is shown.
        val container = dialog.container ?: return
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The dialog is shown only when the ad data placed itself in the container; otherwise it
        // is dropped unshown.
        if (data.showIn(container, params)) {
            container.visibility = View.VISIBLE
            dialog.show()
        }
    }

    /** The same popup, as the game pages call it when their coin dialog closes. */
    fun close(activity: Activity) = show(activity)
}

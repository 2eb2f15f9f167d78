/*
 * Shows a one-button AlertDialog, and returns without showing anything when the fragment has no
 * context.
 */
package com.syrovio.xeffect.ui.effect.result

import androidx.appcompat.app.AlertDialog
import com.prisanex.xeffect.R

/**
 * Shows a result page's load error in a dialog; its button closes it and then runs [onConfirm]
 * (e.g. back to the camera when no face was found).
 */
fun BaseEffectFragment.showErrorDialog(message: String, onConfirm: (() -> Unit)? = null) {
    val context = context ?: return
    // With an onConfirm the dialog cannot be cancelled, so only the button closes it and the
    // action always runs.
    AlertDialog.Builder(context)
        .setMessage(message)
        .setCancelable(onConfirm == null)
        .setPositiveButton(R.string.unlock_success_ok) { dialog, _ ->
            dialog.dismiss()
            onConfirm?.invoke()
        }
        .show()
}

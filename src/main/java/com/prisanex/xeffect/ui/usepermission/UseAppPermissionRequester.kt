/*
 * Shows a one-time agreement dialog and reports the user's choice through two callbacks.
 * requestPermission first reads a stored preference flag. When the flag is set, it calls
 * grantedListener at once and resets. Otherwise it builds a UseAppDialog: agree saves the flag,
 * and disagree calls deniedListener. Both buttons end in dismiss, which clears the dialog and both
 * listeners, so callers must set the listeners again before each request. One shared instance
 * lives in Holder.
 */
package com.prisanex.xeffect.ui.usepermission

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.nordelor.base.utils.PrefsHelper
import com.prisanex.xeffect.R
import com.prisanex.xeffect.utils.TextViewUtils

class UseAppPermissionRequester private constructor() : PermissionRequester {
    private val TAG = "UseAppPermission"
    private var dialog: UseAppDialog? = null
        get() {
            return field
        }
        set(dialog) {
            field = dialog
        }
    var grantedListener: () -> Unit = {}
    private var deniedListener: () -> Unit = {}

    /**
     * Resetting both listeners to empty lambdas stops a later request from calling back into a
     * caller that registered them for an earlier one.
     */
    fun dismiss() {
        val currentDialog = dialog
        currentDialog?.dismiss()
        dialog = null
        grantedListener = {}
        deniedListener = {}
    }

    /**
     * Returns true only when a new dialog was shown. It returns false for a null activity, for an
     * agreement already stored, or while a dialog is already on screen.
     */
    override fun requestPermission(activity: Activity?): Boolean {
        activity?.let { currentActivity ->
            // The agreement was accepted before, no dialog is needed
            if (PrefsHelper.getInstance(currentActivity.applicationContext).preferences.getBoolean(
                            "key_obtained_use_app_agreement", false)) {
                grantedListener()
                dismiss()
                return false
            }

            // Blocks a second dialog when a request arrives while one is still showing.
            if (dialog?.isShowing == true) {
                return false
            }

            val dlg = UseAppDialog(currentActivity)
            dialog = dlg
            dlg.onAgreeClickListener = View.OnClickListener {
                // grantedListener runs before the flag is stored, so the listener still sees the
                // agreement as not yet saved.
                grantedListener()
                PrefsHelper.getInstance(currentActivity.applicationContext).putBoolean(
                        "key_obtained_use_app_agreement", true, false)
                dismiss()
            }
            dlg.onDisagreeClickListener = View.OnClickListener {
                deniedListener()
                dismiss()
            }
            val contentView = dlg.findViewById<TextView>(R.id.dlg_content)
            TextViewUtils.setCopyRight(currentActivity, contentView,
                    R.array.use_app_permission_dialog_content,
                    R.color.use_app_permission_link_text_color)
            dlg.show()
            return true
        }
        return false
    }

    override fun setDeniedListener(listener: () -> Unit): PermissionRequester {
        deniedListener = listener
        return this
    }

    object Holder {
        val instance: UseAppPermissionRequester = UseAppPermissionRequester()
    }
}

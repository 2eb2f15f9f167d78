/*
 * Sends the user to this app's page in system settings, after a long toast if a tip is given; an
 * empty permission list does nothing.
 */
package com.base.lib.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

class PermissionHelper {
    companion object {
        /**
         * For permissions the user denied for good: opens the app's page in system settings, where
         * they can still be granted; the result comes back to the activity under requestCode.
         * A non-null tip is shown first.
         */
        @JvmStatic
        fun requestFromSettings(activity: Activity, permissions: List<String>, tip: String?, requestCode: Int) {
            if (permissions.isEmpty()) return
            tip?.let { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            // The result comes back through onActivityResult under requestCode, so the caller has
            // to check the permissions again when it arrives.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

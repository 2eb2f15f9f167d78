/*
 * Shows an ad from the shared AdLoader on every resume. When it completes, the activity asks for
 * phone-state permission, opens MainActivity and closes the splash, while the lambda given to load
 * only closes the splash.
 */
package com.prisanex.xeffect.ui

import android.Manifest
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.core.xeffect.ui.DefaultPermissionCallback
import app.core.xeffect.ui.PermissionResultCallback
import app.core.xeffect.ui.ad.AdLoader
import com.yanzhenjie.permission.AndPermission

class SplashActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()

        val adLoader = AdLoader.loader
        // Set before load and show so the completion callback is in place, and reassigned on each
        // resume.
        adLoader.onComplete = {
            requestPhonePermission(this)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        adLoader.load { finish() }.show(this)
    }

    companion object {
        private fun requestPhonePermission(activity: SplashActivity) {
            if (activity.isFinishing) return

            val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
            // Asks only when the permission is not yet granted; a grant goes to the shared
            // DefaultPermissionCallback.instance and a denial to a PermissionResultCallback
            // holding this activity.
            if (!AndPermission.hasPermissions(activity, *permissions)) {
                AndPermission.with(activity)
                    .runtime()
                    .permission(*permissions)
                    .onGranted(DefaultPermissionCallback.instance)
                    .onDenied(PermissionResultCallback(activity))
                    .start()
            }
        }
    }

}

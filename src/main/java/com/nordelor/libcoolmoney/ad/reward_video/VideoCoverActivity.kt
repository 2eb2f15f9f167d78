/*
 * Shows the shared cover-ad manager's ad over a spinner dialog whose dismissal ends the screen.
 */
package com.nordelor.libcoolmoney.ad.reward_video

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import ad.video.VideoCoverAdManager
import java.lang.ref.WeakReference

/**
 * Opened after a reward video: shows the loaded video-cover ad, with a waiting dialog that the
 * ad manager dismisses once the ad shows or closes, which ends this screen. Without a loaded ad
 * it ends at once.
 */
class VideoCoverActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = VideoCoverAdManager.ins
        // A false rewarded flag ends the screen before any dialog is made.
        if (!manager.rewarded) {
            finish()
            return
        }
        val dialog = Dialog(this)
        dialog.setContentView(ProgressBar(this))
        dialog.setOnDismissListener { finish() }
        // Held weakly so the manager does not keep the dialog, and with it this activity, alive.
        manager.dialogRef = WeakReference(dialog)
        dialog.show()
        // Runs after the dialog is shown, so the manager's reference points at a showing dialog.
        manager.show(this)
    }
}

/*
 * Routes Handler messages to a CameraPreviewFragment that it holds only weakly, so queued messages
 * do not keep the fragment alive.
 */
package app.camera.preview

import android.os.Handler
import android.os.Message
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class WeakFragmentHandler(fragment: CameraPreviewFragment) : Handler.Callback {
    private var fragmentRef: Reference<CameraPreviewFragment>

    override fun handleMessage(msg: Message): Boolean {
        // Returns false once the fragment is collected, or for any what other than 442, so the
        // Handler falls back to its own handleMessage.
        val fragment = fragmentRef.get() ?: return false
        when (msg.what) {
            442 -> {
                fragment.updateLightTipAnimation()
                return true
            }
            else -> return false
        }
    }

    init {
        fragmentRef = WeakReference<CameraPreviewFragment>(fragment)
    }
}

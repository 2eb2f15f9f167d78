/*
 * Holds at most one reference to a progress dialog. attach shows a new dialog, and onHidden or
 * release dismisses it and clears the reference.
 */
package app.exit.dialog

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.Fragment
import com.prisanex.xeffect.R

/**
 * Loading overlay shown on an activity (or a fragment's activity) while a reward video loads. The
 * owner calls onHidden (or release) once the loading state turns false.
 */
class CameraHelper {

    private var dialog: Dialog? = null

    fun attach(activity: Activity) {
        // A finishing activity gets no dialog, and any reference held from before is left as it
        // is.
        if (activity.isFinishing) {
            return
        }
        val loading = Dialog(activity)
        loading.setContentView(R.layout.progress_bar)
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        loading.show()
        // The reference is kept so that onHidden can dismiss the dialog. Back presses and outside
        // taps cannot close it.
        dialog = loading
    }

    fun attach(fragment: Fragment) {
        // A fragment without an activity is ignored.
        fragment.activity?.let { attach(it) }
    }

    fun release() = onHidden()

    fun onHidden() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // The reference is cleared even when the dialog was already hidden, so a second call does
        // nothing.
        dialog = null
    }
}

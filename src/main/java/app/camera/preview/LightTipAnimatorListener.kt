/*
 * Hides the light tip layout of a CameraPreviewFragment when an animation ends; start, cancel and
 * repeat callbacks do nothing.
 */
package app.camera.preview

import android.animation.Animator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ViewIds

class LightTipAnimatorListener(private val fragment: CameraPreviewFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // fragment.view is null once the fragment's view is gone, so a late end callback changes
        // nothing.
        val lightTipLayout = fragment.view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)
        lightTipLayout?.visibility = View.INVISIBLE
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}

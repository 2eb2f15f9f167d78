package app.cutout.result

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds

/**
 * Drives the fragment's ad container. Every handler looks the container up again and uses !!, so
 * each needs the fragment view to exist.
 */
class CutoutAdListener(val adContainer: CutoutResultFragment) : d.i.d.m.u.b() {
    override fun a(configuration: d.i.d.m.w.b, data: d.i.d.m.x.a) {
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
        // Only this handler also destroys adManager.
        adContainer.adManager?.destroy()
    }

    override fun b(configuration: d.i.d.m.w.b, data: d.i.d.m.x.a) {
        // adDisplayed is set true here and reset to false when an ad loads.
        adContainer.adDisplayed = true

        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
    }

    override fun b(errorCode: Int, msg: String?, configuration: d.i.d.m.w.b) {
        // Clearing is deferred with post, so it runs later on the view's thread.
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.post {
            clearAdContainer(adContainer)
        }
    }

    override fun a(loadedType: Int, data: d.i.d.m.x.a, isPreload: Boolean, configuration: d.i.d.m.w.b) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        // Any result other than true, including a null adManager, hides the container.
        if (adContainer.adManager?.show(adContainer.view?.findViewById(ViewIds.cutout_ad_container), layoutParams) == true) {
            adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.VISIBLE
        } else {
            adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
        }
        // Each load resets adDisplayed.
        adContainer.adDisplayed = false
    }

    private fun clearAdContainer(adContainer: CutoutResultFragment) {
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
    }
}

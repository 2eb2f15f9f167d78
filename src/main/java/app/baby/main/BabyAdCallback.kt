/*
 * Bridges ad SDK callbacks to a BabyMainFragment's ad_container frame. showAd lets the fragment's
 * adController render into the container and shows the container only when that succeeds. The
 * close, error and hide callbacks empty the container and collapse it. The fragment's adShown flag
 * is cleared when an ad is shown and set when it is closed.
 */
package app.baby.main

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
class BabyAdCallback(val babyMainFragment: BabyMainFragment) : AdListenerBase() {


    /**
     * Unlike the companion helper, this uses requireView, which throws if the fragment has no
     * view, and it also destroys the ad controller after clearing the container.
     */
    override fun hideAdContainer(configuration: AdConfiguration, data: AdData) {
        babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.ad_container).removeAllViews()
        babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.ad_container).visibility =
            View.GONE

        babyMainFragment.adController?.destroy()
    }

    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        babyMainFragment.adShown=true
        hideAdContainer(babyMainFragment)


    }

    override fun onAdError(errorCode: Int, msg: String?, configuration: AdConfiguration) {
        // Hiding is posted to the container's message queue, so the view change runs on the UI
        // thread.
        babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.ad_container).post {
            hideAdContainer(babyMainFragment)
        }
    }

    override fun showAd(
        group: Int,
        data: AdData,
        isCached: Boolean,
        configuration: AdConfiguration
    ) {
        //广告展示
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER

        val isShow = babyMainFragment.adController
            ?.show(babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.ad_container), params)
        // isShow is null when adController is null, so that case also leaves the container gone.
        babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.ad_container).visibility =
            if (isShow == true) View.VISIBLE else View.GONE

        babyMainFragment.adShown=false


    }

    companion object {
        /**
         * 隐藏广告容器
         */
        fun hideAdContainer(babyMainFragment: BabyMainFragment) {
            babyMainFragment.view?.findViewById<FrameLayout>(ViewIds.ad_container)?.removeAllViews()
            babyMainFragment.view?.findViewById<FrameLayout>(ViewIds.ad_container)?.visibility =
                View.GONE
        }

    }


}

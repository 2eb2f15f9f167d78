/*
 * An unlock panel that pairs an unlock button with an ad container filled through EffectAdLoader.
 * initAdLoader must run first, because showAd and resumeAd do nothing to the loader while it is
 * null. showAd reveals a GONE panel, registers AdStateListener, and either attaches a ready ad or
 * asks for one. pauseAd hides the panel and unregisters the listener. destroyAd destroys the
 * loader and drops both references. AdStateListener places each loaded ad in the container and
 * empties the container on close, click or failure. A click sets adDisplayed, so the next resumeAd
 * loads a fresh ad.
 */
package com.prisanex.xeffect.ui.effect.result

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.prisanex.xeffect.R
import core.app.main.feature.ad.EffectAdLoader
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskListenerBase
import kotlinx.android.synthetic.main.effect_vip_unlock_view.view.*

class EffectUnlockView : ConstraintLayout {
    var onUnlockClick:(() -> Unit)? = null
    @JvmName("onUnlockClick") fun setOnUnlockClick(l: () -> Unit) { onUnlockClick = l }
    private var adLoader : EffectAdLoader? = null
    // Created once per view and set to null by destroyAd. After that, addListener and
    // removeListener receive null.
    private var adListener:TaskListenerBase? = AdStateListener(this)
    // Set to true by a click and reset to false when the next ad loads.
    private var adDisplayed :Boolean = false
    constructor(context: Context) : super(context) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateView(context)
    }


    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(
            R.layout.effect_vip_unlock_view, this, true
        )
        effect_vip_tv_unlock.setOnClickListener {
            onUnlockClick?.invoke()
        }
    }

    fun initAdLoader(adID:Int){
        adLoader = EffectAdLoader(context,adID)
    }

    fun resumeAd(){
        // Reloads only after a click has cleared the container.
        if (adDisplayed){
            adLoader?.addListener(adListener)
            adLoader?.loadAd()
        }
    }

    fun showAd(){
        // If the panel is already visible, nothing happens, so the listener is not added twice.
        if (visibility == View.GONE){
            visibility = View.VISIBLE
            adLoader?.addListener(adListener)
            adLoader?.apply {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER
                // If attachAd returns false, no ad was placed; loadAd requests one, and onAdLoaded
                // attaches it later.
                if (attachAd(ad_container,params)){
                    ad_container.visibility = View.VISIBLE
                }else{
                    adLoader?.loadAd()
                }
            }
        }
    }

    fun pauseAd(){
        if (visibility == View.VISIBLE){
            visibility = View.GONE
            // Unregistering means ads that finish loading while paused do not touch the container.
            adLoader?.removeListener(adListener)
        }
    }

    fun destroyAd(){
        adLoader?.removeListener(adListener)
        adLoader?.destroy()
        adLoader = null
        // With both references null, later show, resume and pause calls reach no loader.
        adListener = null
    }

    private class AdStateListener(private val unlockView: EffectUnlockView):AdListener(){
        override fun onAdLoaded(action: Int, data: TaskData, isRepeat: Boolean, configuration: TaskConfig) {
            unlockView.adLoader?.apply {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER
                if (attachAd(unlockView.ad_container,params)){
                    unlockView.ad_container.visibility = View.VISIBLE
                }
                // Reset even when attachAd fails, so resumeAd will not reload until another click.
                unlockView.adDisplayed = false
            }
        }

        override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
            unlockView.ad_container.removeAllViews()
            unlockView.ad_container.visibility = View.GONE
            // After a close, the container is emptied and a new ad is requested, so one is ready
            // to show again.
            unlockView.adLoader?.loadAd()
        }

        override fun onAdClicked(configuration: TaskConfig, data: TaskData) {
            // Recorded so that resumeAd, typically called when the screen returns, loads a
            // replacement ad.
            unlockView.adDisplayed = true
            unlockView.ad_container.removeAllViews()
            unlockView.ad_container.visibility = View.GONE
        }

        override fun onAdFailed(actionCode: Int, errorMsg: String?, configuration: TaskConfig) {
            // View.post runs AdClearTask later on the UI thread, through the view's message queue,
            // rather than inside the failure callback.
            unlockView.post(AdClearTask(this))
        }

        private class AdClearTask(private val stateListener:AdStateListener):Runnable{
            override fun run() {
                stateListener.unlockView.ad_container.removeAllViews()
                stateListener.unlockView.ad_container.visibility = View.GONE

            }
        }
    }
}

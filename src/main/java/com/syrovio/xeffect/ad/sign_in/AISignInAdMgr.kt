/*
 * Wraps one banner ad manager for the sign-in dialog and ties its clean-up to a lifecycle. The
 * banner starts loading when the object is built. loadAd delivers it through an Rx emitter, at
 * once if it is already loaded and otherwise through a callback added to the manager, and showAd
 * puts it into the dialog's container while the dialog is still added. When the lifecycle held in
 * lifecycle reaches ON_DESTROY, onDestroy disposes the pending request and stops observing.
 */
package com.syrovio.xeffect.ad.sign_in

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ad.banner.ActivityBannerAdManager
import app.feature.tab.TabItemInfo
import common.app.base.ad.AdSwitch
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import core.sdk.ads.module.source.AdData
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import lib.ad.manager.AdSwitchHolder

/**
 * Preloads the banner of the mine page's sign-in dialog as soon as the page opens; a dialog showing it
 * holds it for its [lifecycle] (released with it) and its pending request ([disposable]).
 */
class AISignInAdMgr(context: Context) : LifecycleObserver {
    /**
     * 18023 and the dialog module id are passed to the manager as they stand.
     */
    val adMgr = ActivityBannerAdManager(
        context, 18023, AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_DIALOG_INFO_AD), "AISignInAdMgr"
    )
    /**
     * The observer hears events only once the caller also adds it to this lifecycle; onDestroy
     * removes it and drops the reference.
     */
    var lifecycle: Lifecycle? = null
    var disposable: Disposable? = null

    init {
        // Loading starts in the constructor, before any dialog asks, so the ad may be ready by the
        // time loadAd runs.
        adMgr.load()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposable?.dispose()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    companion object {
        /** Hands the banner to [emitter] once loaded for [activity] (at once when it already is), or its failure. */
        @JvmStatic
        fun loadAd(mgr: AISignInAdMgr, activity: Activity, emitter: ObservableEmitter<AdData>) {
            // An already loaded ad is emitted straight away and no callback is added; the emitter
            // is never completed here.
            mgr.adMgr.getLoadedAd()?.let { emitter.onNext(it); return }
            mgr.adMgr.addCallback(object : AdListenerBase() {
                override fun onAdLoaded(ads: MutableList<AdData>?, e: Exception?) {
                    // Only the first ad of a batch is emitted; a null or empty list emits nothing.
                    ads?.firstOrNull()?.let { emitter.onNext(it) }
                }

                override fun onAdFailed(errorCode: Int, m: String?, conf: AdConfiguration) {
                    // tryOnError drops the error rather than throwing when the subscriber is
                    // already disposed.
                    emitter.tryOnError(IllegalStateException(m))
                }
            })
            // The callback is in place before the manager is attached to the activity.
            mgr.adMgr.attach(activity)
        }

        /** Shows the loaded banner in [container] ([container1] stays for a second one) of [dialog]. */
        @JvmStatic
        fun showAd(container: ViewGroup, container1: ViewGroup, activity: Activity, mgr: AISignInAdMgr, dialog: TabItemInfo, ad: AdData) {
            // Nothing is shown once the dialog is no longer added; the banner fills the
            // container's width and wraps its height.
            if (dialog.isAdded) mgr.adMgr.showAd(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}

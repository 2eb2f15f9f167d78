/*
 * Rx callback classes for two managers. Each Source subscribes by registering a one-shot ad
 * listener through the manager's registerAdListener. Each Success stores the ad in the shared
 * holder and shows it in the manager's current activity, and each Error clears the holder. The Wp
 * classes repeat this logic for WpBackMainInterAdMgr.
 */
package common.app.base.ad.flow

import com.prisanex.xeffect.ad.open_screen_flow.EnterMainInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.WpBackMainInterAdMgr
import core.sdk.ads.module.source.AdData
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

// When a main-screen interstitial is due but none is loaded, its manager waits up to 5 s for the
// next load: the source listens for it, success keeps and shows it, an error (the time-out) stops
// listening. The three share one holder of the ad.

class TimerSource(private val mgr: EnterMainInterAdMgr, private val adRef: Ref.ObjectRef<AdData?>) : SingleOnSubscribe<AdData> {
    override fun subscribe(emitter: SingleEmitter<AdData>) {
        // setDisposable ties the listener to the Single, so a time-out or an unsubscribe removes
        // it.
        emitter.setDisposable(mgr.registerAdListener(emitter))
    }
}

class TimerSuccess(private val mgr: EnterMainInterAdMgr, private val adRef: Ref.ObjectRef<AdData?>) : Consumer<AdData> {
    override fun accept(data: AdData) {
        // The holder is set before showing, so it already names the ad being shown.
        adRef.element = data
        // The activity is read at emission time, so the ad goes to whatever activity the manager
        // holds then.
        mgr.showAd(mgr.activityRef?.get(), data)
    }
}

class TimerError(private val mgr: EnterMainInterAdMgr, private val adRef: Ref.ObjectRef<AdData?>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // The wait ended without an ad, so the holder is cleared and nothing is shown.
        adRef.element = null
    }
}

/**
 * Same as TimerSource, for the wallpaper-back manager.
 */
class WpBackTimerSource(private val mgr: WpBackMainInterAdMgr, private val adRef: Ref.ObjectRef<AdData?>) : SingleOnSubscribe<AdData> {
    override fun subscribe(emitter: SingleEmitter<AdData>) {
        emitter.setDisposable(mgr.registerAdListener(emitter))
    }
}

class WpBackTimerSuccess(private val mgr: WpBackMainInterAdMgr, private val adRef: Ref.ObjectRef<AdData?>) : Consumer<AdData> {
    override fun accept(data: AdData) {
        // Same order as TimerSuccess: store the ad first, then show it.
        adRef.element = data
        mgr.showAd(mgr.activityRef?.get(), data)
    }
}

class WpBackTimerError(private val mgr: WpBackMainInterAdMgr, private val adRef: Ref.ObjectRef<AdData?>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        adRef.element = null
    }
}

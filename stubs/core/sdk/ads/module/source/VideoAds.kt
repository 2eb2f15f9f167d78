// Stand-in for the maker's ad mediation SDK: the rewarded / full-screen video ads of the
// mediation's sources, each shown the way its vendor shows it. All play as a plain timed dialog
// (see DialogAdData); the reward callbacks come only after the full play.
package core.sdk.ads.module.source

import android.app.Activity
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener
import com.kwad.sdk.api.KsRewardVideoAd

/** Shown for a scene id that the caller passes. */
class SceneRewardAdData(type: Int) : VideoAdData(type) {
    var scene = 0
        private set

    fun show(activity: Activity, scene: Int): Boolean {
        this.scene = scene
        return show(activity)
    }
}

/** Shows itself on the activity its module was loaded for. */
class DirectVideoAdData(type: Int) : VideoAdData(type) {
    var scene: Any? = null

    fun showAd(): Boolean {
        val activity = module?.activity
        if (activity == null) {
            notifyShowFailed("no activity")
            return false
        }
        return show(activity)
    }
}

class ActivityVideoAdData(type: Int) : VideoAdData(type)

/** Reports the play's end or failure to a listener given at show time. */
class CallbackVideoAdData(type: Int = SOURCE_ID) : VideoAdData(type) {
    interface ShowListener {
        fun onVideoError()
        fun onVideoComplete()
    }

    fun show(activity: Activity, tag: String, listener: ShowListener): Boolean {
        val shown = present(activity, object : AdSink {
            override fun onShow() = selfSink.onShow()
            override fun onClick() = selfSink.onClick()
            override fun onComplete() {
                listener.onVideoComplete()
                selfSink.onComplete()
            }
            override fun onClose() = selfSink.onClose()
        })
        if (!shown) listener.onVideoError()
        return shown
    }

    companion object {
        const val SOURCE_ID = 1101
    }
}

/** A GroMore full-screen video, shown through its vendor object. */
class MsdkFullVideoAdData(type: Int) : VideoAdData(type) {
    interface ShowListener {
        fun onVideoError()
        fun onVideoComplete()
    }

    private val fullVideoAd = TTFullVideoAd(this)

    fun getFullVideoAd(): TTFullVideoAd = fullVideoAd
}

/** Passes the vendor's full-video events to the ad's listener and its module. */
class FullVideoAdListenerAdapter(
    private val listener: MsdkFullVideoAdData.ShowListener,
    private val data: MsdkFullVideoAdData
) : TTFullVideoAdListener {
    override fun onFullVideoAdShow() = data.notifyShown()
    override fun onFullVideoAdClick() = data.notifyClicked()
    override fun onVideoComplete() {
        listener.onVideoComplete()
        data.notifyCompleted()
    }
    override fun onVideoError() = listener.onVideoError()
    override fun onFullVideoAdClosed() = data.notifyClosed()
}

/** A Kuaishou rewarded video; [rawAd] is its vendor object. */
class KsRewardVideoAdData(type: Int = SOURCE_ID) : VideoAdData(type) {
    interface ShowListener {
        fun onVideoError()
        fun onVideoComplete()
    }

    val rawAd: Any = KsRewardVideoAd(this)

    companion object {
        const val SOURCE_ID = 1102
    }
}

/** Passes the vendor's reward-video events to the ad's listener and its module. */
class KsRewardInteractionListener(
    private val data: KsRewardVideoAdData,
    private val listener: KsRewardVideoAdData.ShowListener
) : KsRewardVideoAd.RewardAdInteractionListener {
    override fun onVideoPlayStart() = data.notifyShown()
    override fun onAdClicked() = data.notifyClicked()
    override fun onRewardVerify() {
        listener.onVideoComplete()
        data.notifyCompleted()
    }
    override fun onVideoPlayError(code: Int, extra: Int) = listener.onVideoError()
    override fun onPageDismiss() = data.notifyClosed()
}

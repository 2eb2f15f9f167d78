/*
 * Intercepts clicks on effect entrances with an unlock dialog when an A/B switch is on, and
 * records a per-effect unlock expiry when a matching reward event arrives.
 * handleEffectEntranceClick decides whether to intercept the click. It builds an
 * EntranceUnlockDlg, wires the unlock action to one of the UnlockAdMgr instances and wires the
 * close action to a close-dialog ad. bindLifecycle must be called first: it forwards pause and
 * resume to the dialog's resumed and pendingRefresh fields and subscribes to LockEvent. On a
 * matching event the manager stores the expiry, dismisses the dialog and posts true to unlocked,
 * whose observer opens the image selector or calls onImagePicked. The effectType field set by the
 * click handler is the value the event handler and the observer read.
 */
package com.prisanex.xeffect.ui.effect.entranceunlock

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.prisanex.xeffect.ad.adview.BaseAdView
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.prisanex.xeffect.ad.closedialog.CloseDialogAdMgr
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.prisanex.xeffect.ui.effect.result.LockMgr

import core.app.effect.ad.popup.AdShowCallback
import core.app.effect.ad.popup.CloseAdDialog
import core.app.effect.ad.popup.CloseAdHolder
import com.prisanex.xeffect.ad.unlock.LockEvent
import core.app.effect.ad.unlock.UnlockAdMgr
import core.app.effect.analytics.abtest.AbTestHelper
import app.UserManager
import core.sdk.ads.ITaskHost
import core.sdk.ads.task.data.InterstitialTaskData
import core.sdk.ads.task.data.TaskData
import com.nordelor.base.bus.EventBus
import cool.base.prefs.PrefsStore as PrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.Calendar

class EntranceUnlockMgr(private val context: Context, private val rewardType: Int) :
    LifecycleObserver {
    /**
     * Read once, on first use; while it is false, handleEffectEntranceClick always returns false.
     */
    private val abSwitch by lazy {
        AbTestHelper.instance.getBoolean(
            933, "ad_dialog", false
        )
    }
    /**
     * Zero means the stored expiry equals the user's expireTime. N > 0 extends it to the end of
     * the (N-1)th day after the expiry day.
     */
    private val effectTime by lazy {
        AbTestHelper.instance.getInt(
            933, "effective_time", 0
        )
    }
    private var dialog: EntranceUnlockDlg? = null
    private var subscription: Disposable? = null
    /**
     * Stays -1 until a click is intercepted; later code uses the type of the most recently
     * intercepted click.
     */
    private var effectType = -1
    var onImagePicked: ((Int) -> Unit)? = null

    /**
     * Carries the unlock from the event subscription to the observer registered in bindLifecycle.
     */
    private val unlocked = MutableLiveData<Boolean>()

    private val mAgingUnlockAdMgr by lazy {
        UnlockAdMgr(
            context,
            1035,
            9751
        )
    }
    private val mCartoonUnlockAdMgr by lazy {
        UnlockAdMgr(
            context,
            1036,
            9755
        )
    }
    private val mFilterUnlockAdMgr by lazy {
        UnlockAdMgr(
            context,
            1037,
            9753
        )
    }
    private val mHairUnlockAdMgr by lazy {
        UnlockAdMgr(
            context,
            1038,
            9757
        )
    }

    /**
     * Returns true only when the dialog is shown, meaning the click was consumed; false lets the
     * caller go on. Types 4 and 5 are never intercepted.
     */
    fun handleEffectEntranceClick(
        activity: Activity, effectType: Int, fromCloseDialog: Int
    ): Boolean {
        if ((effectType == 4 || effectType == 5)) {
            return false
        }
        if (abSwitch) {
            val userManager = UserManager.getInstance()
            val userExpiredTime = userManager.expireTime
            // Skips the dialog when expireTime is nonzero and below the value stored for this
            // effect. For example, with a stored value of 1000 and expireTime 900, it returns
            // false. An expireTime of 0 never skips.
            if (userExpiredTime != 0L && userExpiredTime < getExpiredTime(effectType)) {
                return false
            }
            this.effectType = effectType
            var position = ""
            // Position codes do not follow type order: type 1 maps to "3" and type 2 maps to "2".
            when (effectType) {
                0 -> position = "1"
                1 -> position = "3"
                2 -> position = "2"
                3 -> position = "4"
                else -> position = "5"
            }
            val dialog = EntranceUnlockDlg(activity, position)
            dialog.show()
            // The mapping also differs from the position table: 1 uses the filter manager, 2 the
            // cartoon manager, and any other type (here 3) the hair manager.
            dialog.onUnlockClick = {
                val adMgr = when (effectType) {
                    0 -> mAgingUnlockAdMgr
                    1 -> mFilterUnlockAdMgr
                    2 -> mCartoonUnlockAdMgr
                    else -> mHairUnlockAdMgr
                }
                adMgr.show(activity, null, rewardType)
            }
            // Clearing the field stops the lifecycle callbacks from touching a dismissed dialog.
            dialog.setOnDismissListener { this.dialog = null }
            // Preloading gives getAdData something to return when the close button is pressed.
            CloseDialogAdMgr.getInstance().preload(activity)
            dialog.onButtonClick = {
                dialog.dismiss()
                val closeAdHolder = CloseAdHolder()
                val ref = WeakReference(activity)
                if (!activity.isFinishing) {
                    val mDialogAdData = CloseDialogAdMgr.getInstance().getAdData()
                    if (mDialogAdData != null) {
                        // Interstitial data is shown as a popup window; any other data is rendered
                        // inside a new CloseAdDialog.
                        if (mDialogAdData is InterstitialTaskData) {
                            (mDialogAdData.ad as UnifiedInterstitialAD)?.showAsPopupWindow(activity)
                        } else {
                            val adDialog = CloseAdDialog(activity)
                            closeAdHolder.dialog = adDialog
                            adDialog.listener = { closeAdHolder.dialog = null }
                            // Read back through the holder, which the dialog's listener clears.
                            val dialog: CloseAdDialog? = closeAdHolder.dialog
                            if (dialog != null) {
                                var success = false
                                val container: ViewGroup? = dialog.container
                                val taskHost: ITaskHost = dialog.adTaskHost
                                if (container != null) {
                                    val data: TaskData? = taskHost.getTaskData()
                                    if (data != null) {
                                        // An existing CommonAdView container is reused; otherwise
                                        // a new one is added as its child.
                                        val adView = if (container !is CommonAdView) {
                                            CommonAdView(container.context).also { container.addView(it) }
                                        } else {
                                            container
                                        }
                                        data.forceLoad = true
                                        success = adView.showAd(
                                            taskHost.adPosition, data, AdShowCallback(
                                                data, dialog
                                            )
                                        )
                                    }
                                }

                                // The CloseAdDialog is shown only if showAd reported success. Its
                                // close area comes from A/B key 908, falling back to the dialog's
                                // default.
                                if (success) {
                                    if (container is BaseAdView) {
                                        container.closeAreaPercent = AbTestHelper.instance.getInt(
                                            908, "pop_ctr", dialog.defaultCloseAreaPercent
                                        )
                                    }
                                    dialog.show()
                                }
                            }
                        }
                    }
                }
            }
            // Stored so that onPause, onResume, onDestroy and the unlock event can reach the
            // dialog.
            this.dialog = dialog
            return true
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Reading each lazy property here creates any manager not yet used before releasing it.
        mAgingUnlockAdMgr.release()
        mCartoonUnlockAdMgr.release()
        mFilterUnlockAdMgr.release()
        mHairUnlockAdMgr.release()
        if (subscription != null && subscription?.isDisposed == false) {
            subscription?.dispose()
        }
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Makes the dialog defer ad binding until onResume.
        dialog?.resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Replays a binding that was deferred while paused.
        dialog?.apply {
            resumed = true
            if (pendingRefresh) {
                pendingRefresh = false
                showIfReady()
            }
        }
    }

    /**
     * Can be called again. The observer is removed before it is re-added, unlocked gets an
     * observer only once (tied to the first owner), and any earlier subscription is disposed.
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle
        lifecycle.removeObserver(this)
        lifecycle.addObserver(this)
        if (!unlocked.hasObservers()) unlocked.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(unlocked: Boolean) {
                if (unlocked == true) {
                    val onImagePicked = onImagePicked
                    if (onImagePicked == null) {
                        ImageSelectorActivity.Launcher.start(context, effectType)
                    } else {
                        onImagePicked(effectType)
                    }
                }
            }
        })

        subscription?.dispose()
        subscription = EventBus.getInstance().observe(LockEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Events for other reward types are ignored.
                if (it.type == rewardType) {
                    val userManager = UserManager.getInstance()
                    val userExpiredTime = userManager.expireTime
                    // With expireTime 0 nothing is stored, but the dialog is still dismissed and
                    // unlocked is still posted.
                    if (userExpiredTime != 0L) {
                        var expiredTime = 0L
                        if (effectTime != 0) {
                            if (userExpiredTime != 0L) {
                                val nowCalendar = Calendar.getInstance()
                                nowCalendar.timeInMillis = userExpiredTime
                                // A lenient Calendar rolls hour 24 over to 00:00 of the next day.
                                // For an expiry at 10:00, this gives 14 hours until midnight.
                                nowCalendar[Calendar.HOUR_OF_DAY] = 24
                                nowCalendar[Calendar.MINUTE] = 0
                                nowCalendar[Calendar.SECOND] = 0
                                nowCalendar[Calendar.MILLISECOND] = 0
                                expiredTime = nowCalendar.timeInMillis - userExpiredTime
                            }
                            // Example: with 14 hours to midnight and effectTime 3, the extension
                            // is 14 h + 2 × 86,400,000 ms, which ends at the close of the third
                            // day.
                            expiredTime += (effectTime - 1) * 86400000L
                        }
                        // The key ends with effectType, matching the key getExpiredTime reads.
                        PrefsHelper.getInstance(context).putLong(
                            "key_effect_entrance_unlock_expired_time_" + effectType,
                            userExpiredTime + expiredTime
                        )
                        val lockMgr = LockMgr.getInstance()
                        // Only types 0 to 3 get a first-unlock flag.
                        when (effectType) {
                            0 -> lockMgr.spUtils.putBoolean(
                                "key_unlock_first_aging", true, false
                            )
                            1 -> lockMgr.spUtils.putBoolean(
                                "key_unlock_first_filter", true, false
                            )
                            2 -> lockMgr.spUtils.putBoolean(
                                "key_unlock_first_cartoon", true, false
                            )
                            3 -> lockMgr.spUtils.putBoolean(
                                "key_unlock_first_hair", true, false
                            )
                        }
                    }
                    if (dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                    // This triggers the observer, which opens the image selector or calls
                    // onImagePicked.
                    unlocked.value = true
                }
            }
    }

    fun getExpiredTime(effectType: Int): Long {
        // Reads the per-effect value written by the LockEvent handler.
        return PrefsHelper.getInstance(context)
            .getLong("key_effect_entrance_unlock_expired_time_" + effectType)
    }
}

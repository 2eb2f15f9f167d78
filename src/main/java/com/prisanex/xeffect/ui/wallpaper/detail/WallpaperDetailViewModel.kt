/*
 * Keeps the detail page's state across configuration changes: the page and the actions of
 * WallpaperDetailActions write wallpaper, unlockLiveData and loadingState, and onCleared disposes
 * the page's subscriptions and releases the unlock ad.
 */
package com.prisanex.xeffect.ui.wallpaper.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ad.AdSetting
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import core.app.effect.ad.unlock.UnlockAdMgr
import io.reactivex.disposables.CompositeDisposable

/**
 * State of the wallpaper detail page: the wallpaper shown, whether it is unlocked, whether the
 * unlock video is loading, and the request to set it, which the page hands to the live wallpaper.
 */
class WallpaperDetailViewModel(application: Application) : AndroidViewModel(application) {
    var wallpaper: Wallpaper? = null
    /**
     * Set by the page; disposed, not just cleared, when the view model ends, so anything added
     * after that is disposed at once.
     */
    var compositeDisposable: CompositeDisposable? = null
    val unlockLiveData = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    val setWallpaperLiveData = MutableLiveData<Boolean>()

    /**
     * Lazy, so the ad manager is built only when adHelper is first read.
     */
    private val unlockAd = lazy { UnlockAdMgr(application, 1013, AdSetting.getInstance().rewardModuleId) }

    /** The rewarded video that unlocks a locked wallpaper. */
    val adHelper by unlockAd

    override fun onCleared() {
        compositeDisposable?.dispose()
        // The check avoids building the ad manager only to release it when the page never used
        // adHelper.
        if (unlockAd.isInitialized()) adHelper.release()
    }
}

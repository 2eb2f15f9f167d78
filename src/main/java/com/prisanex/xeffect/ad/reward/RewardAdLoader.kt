/*
 * Wraps one RewardVideoLoader built from the task, ad and module ids and autoLoad; show passes its
 * activity, state LiveData and request code straight to the loader's load and returns whatever
 * load returns.
 */
package com.prisanex.xeffect.ad.reward

import ad.video.RewardVideoLoader
import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * The reward video of coin task [taskType] (ad [adId], module [moduleId]). Once watched through,
 * a TaskEvent with the request code given to show goes out for that task. With [autoLoad] the
 * video plays as soon as it has loaded, over the cover page.
 */
class RewardAdLoader(context: Context, taskType: Int, adId: Int, moduleId: Int, autoLoad: Boolean = true) {
    /**
     * Built once, so every show on this object goes through the same loader and ids.
     */
    private val loader = RewardVideoLoader(context, taskType, adId, moduleId, autoLoad)

    /** Loads and plays the video; [loadState] hears 1 loading, 2 shown, -1 failed. */
    fun show(activity: Activity?, loadState: MutableLiveData<Int>?, requestCode: Int) = loader.load(activity, loadState, requestCode)
}

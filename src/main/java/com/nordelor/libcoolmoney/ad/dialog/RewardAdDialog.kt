/*
 * Exposes a task's reward-video loader to the money dialogs under a dialog name; showAd is load
 * under another name.
 */
package com.nordelor.libcoolmoney.ad.dialog

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import ad.video.RewardVideoLoader
import lib.suite.money.task.CoinTask

/** The reward video of a money task (shown with its cover when [autoShowAd2]); showAd plays it. */
class RewardAdDialog(context: Context, task: CoinTask, type: Int, where: Int, autoShowAd2: Boolean = true) :
    RewardVideoLoader(context, task, type, where, autoShowAd2) {

    /**
     * Arguments pass through unchanged and load's result is returned as is.
     */
    fun showAd(activity: Activity, state: MutableLiveData<Int>?, id: Int) = load(activity, state, id)
}

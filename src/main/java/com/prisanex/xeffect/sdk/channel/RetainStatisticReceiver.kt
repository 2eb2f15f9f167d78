/*
 * Reacts only to broadcasts whose action is "action_upload_retain_statistic" by calling
 * MediaUtils.uploadRetainStatistic; every other action is ignored.
 */
package com.prisanex.xeffect.sdk.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.common.kit.util.MediaUtils
class RetainStatisticReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if ("action_upload_retain_statistic" == action) {
            MediaUtils.uploadRetainStatistic()
        }
    }
}

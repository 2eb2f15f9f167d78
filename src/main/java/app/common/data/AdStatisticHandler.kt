/*
 * Ad init task that calls keepAlive on the buy-user info provider and schedules the next-day
 * retention upload, but only when a.d(context) equals the app's package name.
 */
package app.common.data

import android.annotation.SuppressLint
import android.content.Context
import com.syrovio.xeffect.App
import app.ads.core.AdInitTask
import d.i.a.h.a

/**
 * 广告sdk数据上报初始化
 */
@SuppressLint("StaticFieldLeak")
object AdStatisticHandler : AdInitTask() {

    @JvmField
    var statisticReported = false

    @SuppressLint("StaticFieldLeak") // context not leak.
    override fun onExecute(context: Context, processName: String?) {
        // The !! throws NullPointerException when the component provider has no
        // buyUserInfoProvider.
        val provider = App.getCmpProvider().buyUserInfoProvider!!
        provider.keepAlive()

        if (a.d(context) == context.packageName) {
            AfRetainStatistic.scheduleUpload()
        }
    }
}

/*
 * Ad init task that runs only when the reported process name equals the package name. onExecute
 * reads the buy-user provider values, then, in the main process, launches a coroutine on the main
 * dispatcher that calls DeviceInfo.getUid() and m.i.e() and logs any exception. initSdk runs
 * synchronously on the caller's thread and passes the product id, version name, channel and
 * userFrom to b.a.
 */
package app.window.ad

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.syrovio.xeffect.App
import com.syrovio.xeffect.config.ConstantsHolder
import app.ads.core.AdInitTask
import app.ads.DeviceInfo
import com.cs.bd.utils.ProcessUtil
import d.g.g.a.m
import d.m.a.b
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object FloatWindowAd : AdInitTask() {

    /**
     * A null processName never matches, so the task is skipped.
     */
    override fun shouldExecute(context: Context, processName: String?): Boolean {
        // 是否主进程初始化sdk
        return processName == context.packageName
    }

    override fun onExecute(context: Context, processName: String?) {
        // The two literals differ, so this check is always true and the block always runs.
        if ("market" != "dev") {
            // 非调试版才运行广告
            val provider = App.getCmpProvider().buyUserInfoProvider!!
            val channel = provider.channel ?: ""
            // userFrom is nullable in the provider contract and null becomes 0, whereas
            // BuyUserInfoManager's own fallback reports -1.
            val userFrom = provider.userFrom ?: 0
            val buyChannel = provider.buyChannel ?: ""
            val campaign = provider.campaign ?: ""
            if (ProcessUtil.isMainProcess(context)) {
                // GlobalScope is tied to no lifecycle; the coroutine runs after onExecute returns
                // and catches its own exceptions.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        DeviceInfo.getUid()
                        m.i.e()
                    } catch (e: Exception) {
                        Log.e("float_window_ad", "e $e")
                    }
                }
            }
        }
    }

    // 不是异步接口
    fun initSdk(context: Context, processName: String?) {
        Log.e("float_window_ad", "init + $processName")
        // Any Exception, including the NullPointerException from !! when no provider exists, is
        // logged and swallowed.
        try {
            val provider = App.getCmpProvider().buyUserInfoProvider!!
            val channel = provider.channel ?: ""
            val userFrom = provider.userFrom ?: 0
            val buyChannel = provider.buyChannel ?: ""
            val campaign = provider.campaign ?: ""

            m.i.a(context).toInt()
            b.a(context,
                ConstantsHolder.productId,
                ConstantsHolder.versionName,
                channel,
                userFrom)
        } catch (e: Exception) {
            Log.e("float_window_ad", "e $e")
        }
    }


}

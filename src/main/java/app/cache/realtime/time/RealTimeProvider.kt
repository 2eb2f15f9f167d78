/*
 * Supplies the current time in milliseconds from remote clocks instead of the device clock. get
 * returns 0 until a fetch has stored a value, and each such call runs initialize. initialize
 * cancels any live fetch and launches a background coroutine that reads HTTP Date headers host by
 * host. Once a time is stored, get moves it forward using the monotonic elapsed-realtime clock.
 */
package app.cache.realtime.time

import android.os.SystemClock
import android.text.TextUtils
import base.common.sdk.util.AppUtils
import com.syrovio.xeffect.App
import com.prisanex.xeffect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone

class RealTimeProvider : ValueProvider<Long> {

    private var serverTimeMillis: Long = 0
    private var elapsedBaseMillis: Long = 0

    /**
     * The hosts whose Date header gives the time: the server that the "xeffect.server" setting
     * names (its time endpoint), else the public hosts.
     */
    private val hosts: List<String>
        get() = System.getProperty("xeffect.server")?.let { listOf(it.trimEnd('/') + "/adv_time/time/getCurrentTime") } ?: publicHosts

    private val publicHosts: List<String> = listOf(
        "http://www.ntsc.ac.cn",
        "http://www.beijing-time.org",
        "http://www.baidu.com",
        "http://www.taobao.com",
        "http://www.1688.com",
        "http://www.qq.com"
    )

    override fun get(): Long {
        if (serverTimeMillis == 0L) {
            initialize()
            return 0L
        } else {
            // Example: 1,000,000 was stored at elapsed 5,000, so at elapsed 8,000 this returns
            // 1,003,000.
            return serverTimeMillis + SystemClock.elapsedRealtime() - elapsedBaseMillis
        }
    }

    private var job: Job? = null

    fun initialize() {
        // This is true only when a job exists and is not cancelled, and cancelling an already
        // finished job changes nothing.
        if (job?.isCancelled == false) {
            job?.cancel()
        }
        job = GlobalScope.launch(Dispatchers.Default) {
            var ret = 0L
            for (h in hosts) {
                ret = getServerTime(h)
                // getServerTime(url) yields 0 on any exception, and HttpURLConnection.getDate
                // gives 0 when there is no Date header, so only a real date stops the loop.
                if (ret > 0) {
                    break
                }
            }
            if (ret <= 0L) {
                ret = getServerTime()
            }
            if (ret != 0L) {
                serverTimeMillis = ret
                elapsedBaseMillis = SystemClock.elapsedRealtime()
            }
        }
    }

    private fun getServerTime(url: String): Long {
        val cd = 0L
        return try {
            val con =
                URL(url).openConnection() as HttpURLConnection
            // Each unreachable host can cost up to both timeouts before the next host is tried.
            con.connectTimeout = 10000
            con.readTimeout = 10000
            val serverTime = con.date
            con.disconnect()
            serverTime
        } catch (e: Exception) {
            cd
        }
    }

    private suspend fun getServerTime():Long {
        val api =
            App.cmpProvider.retrofit!!.create(RealTimeApi::class.java)
        var count = 0
        while (count < 3) {
            try {
                withTimeout(10000) {
                    val aid =
                        AppUtils.getAid(App.context)
                    // A non-numeric cid resource throws NumberFormatException, which the catch
                    // below treats as one failed try.
                    val cid: Int = App.context.resources.getString(R.string.cfg_commerce_cid)
                        .toInt()
                    api.getCurrentTime(
                        cid, if (TextUtils.isEmpty(aid)) "999" else aid,
                        "CN", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
                    )
                }
            } catch (e: Exception) {
                // 失败后继续重试，最多 3 次
            }
            count++
        }
        return 0L
    }
}

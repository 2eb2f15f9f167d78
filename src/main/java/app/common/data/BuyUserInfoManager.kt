/*
 * Provides buy-channel user attributes from the user info held by e_2.a_4 (cast to g_2), falling
 * back to the shared mBox default whose userFrom is -1 and whose strings are empty. The channel,
 * campaign, accountId and userFrom getters re-read buyUserInfo on every access rather than
 * caching. requestUserInfo submits an h_2 request whose callback calls flushStatistic, then passes
 * this object to manager.e.a.a; the overridden a(UserInfo) notifies every BuyUserListener.
 * isTestUser is true when testuid.txt under j_2.a_4 has non-blank content and otherwise defers to
 * buyUserInfo.a().
 */
package app.common.data

import android.content.Context
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import com.syrovio.xeffect.App
import app.cache.core.statistic.StatisticManager
import com.cs.bd.buychannel.BuyChannelApi
import com.cs.bd.buytracker.data.http.model.vrf.Event
import com.nordelor.libcoolmoney.api.entity.UserInfo
import d.g.g.a.m
import d.i.a.h.j_2
import d.k.a.b.c
import d.k.a.b.e_2
import d.k.a.b.g_2
import d.k.a.b.h_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArrayList

class BuyUserInfoManager : BuyUserInfoProvider, c {

    override val isTestUser: Boolean
        get() {
            val state = Environment.getExternalStorageState()
            var text: String? = null
            if (state != null) {
                if (state == Environment.MEDIA_MOUNTED) {
                    val path = j_2.a_4 + "/testuid.txt" //测试用文件名
                    // The file is read only when storage is mounted and m.i.f(path) is true;
                    // otherwise text stays null and the result comes from buyUserInfo.a().
                    if (m.i.f(path)) {
                        val f = File(path)
                        var b: ByteArray? = null
                        var fis: FileInputStream? = null
                        try {
                            // If opening fails, fis stays null and the fis!! read below throws
                            // NullPointerException; the Exception handler then swallows its own
                            // failed close and sets b to null, so content ends up empty.
                            fis = FileInputStream(f)
                        } catch (ignore: FileNotFoundException) {
                        }

                        try {
                            val b1 = ByteArray(1024)
                            val bos = ByteArrayOutputStream()
                            var len: Int
                            while (fis!!.read(b1).also { len = it } > 0) {
                                bos.write(b1, 0, len)
                            }
                            b = bos.toByteArray()
                            try {
                                fis.close()
                            } catch (e: Exception) {
                            }

                        } catch (e: Exception) {
                            try {
                                fis!!.close()
                            } catch (e: Exception) {
                            }

                            b = null
                        } catch (e: Throwable) {
                            try {
                                fis?.close()
                            } catch (closeError: Exception) {
                            }
                            throw e
                        }

                        val content = if (b == null) "" else String(b, Charsets.UTF_8)
                        if (!TextUtils.isEmpty(content)) {

                            // Drops newlines and trims characters up to space, e.g. " 12345\n"
                            // becomes "12345"; any non-blank content makes isTestUser true.
                            text = content.replace(Regex("\n"), "").trim { it <= ' ' }
                        }
                    }
                }
            }
            return if (TextUtils.isEmpty(text)) {
                buyUserInfo.a()
            } else true
        }

    /**
     * @return getUserInfo channel.
     */
    override val channel: String?
        get() = buyUserInfo.channel

    /**
     * @return buy channel from BuyChannelApi.
     */
    override val buyChannel: String?
        get() {
            var channel: String? = null
            try {
                // Returns null when no bean exists or when the lookup throws NullPointerException;
                // other exceptions propagate.
                val buyChannelBean = BuyChannelApi.getBuyChannelBean(context)
                if (buyChannelBean != null) {
                    channel = buyChannelBean.b()
                }
            } catch (npe: NullPointerException) {
                // ignored here.
            }

            return channel
        }

    val buyUserInfo: UserInfo
        get() {
            var rv: UserInfo? = null
            try {
                // Calls b() on the g_2 before reading c.c(). Any exception or a null result falls
                // back to mBox itself, not a copy, so callers that mutate the result change the
                // default.
                val eh = e_2.a_4 as g_2
                eh.b()
                rv = eh.c.c()
            } catch (e: Exception) {
                rv = mBox
            }

            if (rv == null) {
                rv = mBox
                "当前用户买量信息，未识别完成!$rv"
            } else {
                "当前用户买量信息，已识别完成!$rv"
            }
            // Null strings become empty only when a() is false, so when a() is true, campaign,
            // channel and accountId may still be null.
            if (!rv!!.a()) {
                if (rv.campaign == null) {
                    rv.campaign = ""
                }
                if (rv.channel == null) {
                    rv.channel = ""
                }
                if (rv.accountId == null) {
                    rv.accountId = ""
                }
            }
            return rv
        }

    @JvmField
    var mBox = UserInfo().apply {
        // init default.
        userFrom = -1 // -1 无买量用户
        campaign = ""
        accountId = ""
        channel = ""
    }

    @JvmField
    val context: Context = App.getAppContext()
    /**
     * Copy-on-write list: dispatch in a(UserInfo) iterates a snapshot, and addListener skips
     * listeners already present by equals.
     */
    @JvmField
    val listeners = CopyOnWriteArrayList<BuyUserListener>()

    /**
     * @return getUserInfo campaign.
     */
    override val campaign: String?
        get() = buyUserInfo.campaign

    /**
     * @return getUserInfo userFrom.
     */
    override val userFrom: Int
        get() = buyUserInfo.userFrom

    override fun release() {
    }

    /**
     * Only reads the uptime clock and discards the value; no state changes.
     */
    override fun keepAlive() {
        SystemClock.uptimeMillis()
    }

    override fun addListener(iBuyUserManagerListener: BuyUserListener) {
        if (!listeners.contains(iBuyUserManagerListener)) {
            listeners.add(iBuyUserManagerListener)
        }
    }

    override val accountId: String?
        get() = buyUserInfo.accountId

    override fun requestUserInfo(tag: String?) {
        val request = h_2(tag, { flushStatistic() }, null)
        // Sets fields c to 200 and d to false on the request before it is handed to g_2.a together
        // with the application context.
        request.c = 200
        request.d = false
        val eh = e_2.a_4
        (eh as g_2).a(context, request)
        val manager = e_2.a_4 as g_2
        manager.b()
        manager.e.a.a(this)
    }

    override fun a(userInfo: UserInfo) {
        // Nulls are normalized only for non-test users. Each listener then receives freshly
        // evaluated isTestUser and userFrom values, which come from buyUserInfo rather than from
        // the userInfo argument.
        if (!isTestUser) {
            if (userInfo.campaign == null) {
                userInfo.campaign = ""
            }
            if (userInfo.channel == null) {
                userInfo.channel = ""
            }
            if (userInfo.accountId == null) {
                userInfo.accountId = ""
            }
        }

        for (each in listeners) {
            each.onUserInfoChanged(isTestUser, userFrom)
        }
    }

    override fun trackEvent(context: Context, event: String, params: Map<String, Any>?) {
        // Events named secondary_f000 are dropped before reaching the tracker.
        if ("secondary_f000" == event) {
            // ignored special case.
            return
        }
        try {
            val eventHub = e_2.a_4
            val e = Event(event, null)
            val currentTimeMillis = System.currentTimeMillis()
            m.i.a(e, "Can not call other method after calling method build")
            // The timestamp is the current epoch milliseconds as a decimal string; any exception
            // while building or sending the event is swallowed.
            e.eventTime = currentTimeMillis.toString()
            d.k.a.b.l.g_2.a.a((eventHub as g_2).b(), e)
        } catch (e: Exception) {
        }

    }

    companion object {

        @JvmField
        var instance: BuyUserInfoProvider? = null

        @JvmStatic
        fun flushStatistic() {
            StatisticManager.getInstance().startStaticsData()
        }

        @JvmStatic
        fun getInstance(): BuyUserInfoProvider {
            // Checks instance again inside the lock so concurrent first callers do not each create
            // a manager; instance is a public var, so a value set elsewhere is returned as is.
            if (instance == null) {
                synchronized(BuyUserInfoManager::class) {
                    if (instance == null) {
                        instance = BuyUserInfoManager()
                    }
                }
            }
            return instance!!
        }
    }

}

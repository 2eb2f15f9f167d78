/*
 * A singleton of static helpers around one application Context. That context is taken on first use
 * through reflection on ActivityThread and can be replaced through init. Every helper that takes a
 * nullable Context falls back to the stored one through ctx. Unit conversions round by adding 0.5
 * before truncating. Preferences go to PrefsStore, and config reads go to AbTestManager with
 * lenient int parsing. The last helpers read an OkHttp request body and compute an HMAC.
 */
package common.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import abtest.AbTestManager
import cool.base.prefs.PrefsStore
import lib.ad.manager.AdSwitchHolder
import java.io.File

/**
 * Process-wide helpers: the application context, screen sizes, simple preferences, paths and
 * config look-ups.
 */
@SuppressLint("StaticFieldLeak")
object AppGlobals {

    /** The running Application; App may set it again in its onCreate. */
    @JvmField
    var context: Context = currentApplication()

    /**
     * Falls back to context itself when it has no application context.
     */
    val appContext: Context
        get() = context.applicationContext ?: context

    val adSwitchMgr
        get() = AdSwitchHolder.adSwitchMgr

    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    fun init(app: Context) {
        // Keeps the application context, so passing an Activity does not store that Activity.
        context = app.applicationContext ?: app
    }

    private fun currentApplication(): Context {
        val thread = Class.forName("android.app.ActivityThread")
        // currentApplication is static, hence the null receiver. The result is cast to Context, so
        // a null return throws while AppGlobals is first initialised.
        return thread.getMethod("currentApplication").invoke(null) as Context
    }

    @JvmStatic
    fun isDebugMode(): Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * Every helper that takes a nullable context falls back to the stored one here.
     */
    private fun ctx(context: Context?): Context = context ?: this.context

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = ctx(context).resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = ctx(context).resources.displayMetrics.heightPixels

    /** Width in dp that an ad spanning [screenWidth] pixels takes. */
    @JvmStatic
    fun getAdWidth(context: Context?, screenWidth: Int): Int = px2dp(context, screenWidth)

    @JvmStatic
    fun px2dp(context: Context?, px: Int): Int = (px / ctx(context).resources.displayMetrics.density + 0.5f).toInt()

    fun px2dp(context: Context?, px: Float): Int = (px / ctx(context).resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = (dp * ctx(context).resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dp(context: Context?, dp: Float): Int = dp2px(context, dp)

    /** Opens [url] in the browser. */
    @JvmStatic
    fun openUrl(context: Context?, url: String) {
        // NEW_TASK is needed because ctx may be the application context, which cannot start an
        // activity in an existing task.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx(context).startActivity(intent)
        } catch (e: Exception) {
            // A failure such as no app to handle the URL is swallowed, and only its stack trace is
            // printed.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openWebPage(context: Context?, url: String) = openUrl(context, url)

    @JvmStatic
    fun getBoolean(context: Context?, key: String, defValue: Boolean): Boolean =
        PrefsStore.getInstance(context).getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(context: Context?, key: String, value: Boolean) {
        PrefsStore.getInstance(context).putBoolean(key, value, false)
    }

    /** Joins the parts into one directory path and makes sure that directory exists. */
    @JvmStatic
    fun joinPath(vararg parts: String): String {
        // The parts are joined with "/" on Android, so ("a","b") gives "a/b". mkdirs also creates
        // missing parents and does nothing when the directory already exists.
        val path = parts.joinToString(File.separator)
        File(path).mkdirs()
        return path
    }

    @JvmStatic
    fun joinPaths(parts: Array<String>): String = joinPath(*parts)

    @JvmStatic
    fun inflateItemView(parent: ViewGroup, layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    /** The int config value [key] of AB config [sid], or [defValue] when it is unset or not a number. */
    @JvmStatic
    fun getIntFromCfg(manager: AbTestManager, sid: Int, key: String, defValue: Int): Int {
        val value = manager.getCfgValue(sid, key)
        if (value.isNullOrEmpty()) return defValue
        // "12" gives 12, while null, "" or "1.5" give defValue.
        return value.toIntOrNull() ?: defValue
    }

    @JvmStatic
    fun getAbTestValue(manager: AbTestManager, sid: Int, key: String, defValue: Int): Int =
        getIntFromCfg(manager, sid, key, defValue)

    /** The request body as UTF-8 text; "" when there is none. */
    @JvmStatic
    fun bodyToString(body: okhttp3.RequestBody?): String {
        if (body == null) return ""
        val buffer = okio.Buffer()
        // writeTo may throw an IOException, which propagates to the caller; reading the buffer
        // then consumes what was written.
        body.writeTo(buffer)
        return buffer.readUtf8()
    }

    /** The HMAC-SHA256 of [data] under [key], Base64; "" when there is no key to sign with. */
    @JvmStatic
    fun hmacSign(key: String?, data: String): String {
        if (key.isNullOrEmpty()) return ""
        val mac = javax.crypto.Mac.getInstance("HmacSHA256")
        // toByteArray encodes both the key and the data as UTF-8.
        mac.init(javax.crypto.spec.SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        // NO_WRAP keeps the Base64 signature on one line with no trailing newline.
        return android.util.Base64.encodeToString(mac.doFinal(data.toByteArray()), android.util.Base64.NO_WRAP)
    }
    /**
     * Same result as getIntFromCfg under another name.
     */
    @JvmStatic
    fun getAbTestInt(manager: AbTestManager, sid: Int, key: String, defValue: Int): Int =
        getIntFromCfg(manager, sid, key, defValue)
}

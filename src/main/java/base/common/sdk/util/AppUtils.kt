/*
 * Every method takes a nullable context and falls back instead of failing: "" for ids and names,
 * -1 for the version code and null for the process name.
 */
package base.common.sdk.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.provider.Settings

/** Facts about this app, its process and the device. */
object AppUtils {

    /** The device's Android id, or "" when it can't be read. */
    @JvmStatic
    fun getAid(context: Context?): String {
        if (context == null) return ""
        // A null from Settings becomes "".
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @JvmStatic
    fun getAndroidId(context: Context?): String = getAid(context)

    /** The device's country code in upper case, e.g. "CN". */
    @JvmStatic
    fun getCountry(context: Context?): String {
        // locales needs API 24; a null context falls back to the JVM default locale, and a locale
        // without a country gives "".
        val locale = context?.resources?.configuration?.locales?.get(0) ?: java.util.Locale.getDefault()
        return locale.country.uppercase()
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context?): Long = try {
        // Any exception, including the one context!! throws for a null context, gives -1; the Int
        // versionCode is widened to Long.
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
    } catch (e: Exception) {
        -1
    }

    @JvmStatic
    fun getVersionName(context: Context?): String = try {
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** Whether [packageName] is kept from the lock-screen pages: not installed, or disabled. */
    @JvmStatic
    fun isFilteredPackage(context: Context, packageName: String): Boolean = try {
        !context.packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
        true
    }

    /** The name of the process this code runs in, or null when it can't be found. */
    @JvmStatic
    fun getCurrentProcessName(context: Context?): String? {
        // From API 28 the static Application.getProcessName answers without a context. Before
        // that, the running process list is searched for this pid, and a null context, a missing
        // service or no match gives null.
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    @JvmStatic
    fun getProcessName(context: Context?): String? = getCurrentProcessName(context)
}

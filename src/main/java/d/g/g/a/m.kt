/*
 * Gathers helpers on one shared instance, m.i: screen metrics, install time, file and null checks,
 * path joining, and a one-time retention event guarded by a stored flag.
 */
package d.g.g.a

import android.content.Context
import common.util.AppGlobals
import java.io.File

/** Shared helpers reached through the static field i: screen size, install time, file checks. */
class m {

    /** Screen width in px (of the app's context when none is given). */
    fun e(context: Context = AppGlobals.context): Int = context.resources.displayMetrics.widthPixels

    /** [dp] in px; one dp when no size is given. */
    fun a(context: Context, dp: Float = 1f): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** When this app was first installed, in epoch ms. */
    fun d(): Long {
        val context = AppGlobals.context
        // Looks up the app's own package, so the package manager has an entry to return.
        return context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    }

    /** Whether [path] is an existing, non-empty file. */
    fun f(path: String): Boolean {
        val file = File(path)
        // isFile is false for directories and missing paths, and the length check rejects a file
        // of 0 bytes.
        return file.isFile && file.length() > 0
    }

    /** The path made of [parts] joined by the file separator. */
    fun a(parts: Array<String>): String = parts.joinToString(File.separator)

    /** Throws IllegalStateException with [message] when [value] is null. */
    fun a(value: Any?, message: String) {
        // The lazy message is built only when value is null.
        checkNotNull(value) { message }
    }

    /** Uploads the next-day retention statistic once, and remembers that it went out. */
    fun f() {
        val prefs = d.i.a.h.h_2.a(AppGlobals.context).a_4
        // Once the flag is true, later calls return here without sending anything.
        if (prefs.getBoolean("key_is_af_retain_statistic_upload", false)) return
        app.ads.core.event.EventBuilders.create().apply { eventName = "af_retention" }.build().send()
        // The flag is written only after send() returns, so a send that throws leaves it clear and
        // the next call tries again.
        prefs.edit().putBoolean("key_is_af_retain_statistic_upload", true).apply()
    }

    companion object {
        @JvmField
        val i = m()
    }
}

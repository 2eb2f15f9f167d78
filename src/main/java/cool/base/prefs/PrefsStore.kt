/*
 * Wraps SharedPreferences files: one process-wide default store for the app's main file, plus a
 * cache of stores for other named files. Every put goes through put(), which picks the editor call
 * from the value's runtime type. A null value removes the key, and any unmatched type is stored as
 * its toString(). Reads go straight to the SharedPreferences object with the caller's default.
 */
package cool.base.prefs

import android.content.Context
import android.content.SharedPreferences
import common.util.AppGlobals

/**
 * The app's shared preferences file. The last argument of the put methods tells whether the
 * write is committed at once (true) or applied in the background (false).
 */
class PrefsStore private constructor(context: Context, name: String = FILE_NAME) {

    /**
     * Public so that Java callers can read the file directly; the four properties below all return
     * this same object.
     */
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    val preferences: SharedPreferences get() = prefs
    val sharedPreferences: SharedPreferences get() = prefs
    val sp: SharedPreferences get() = prefs
    val sharedPrefs: SharedPreferences get() = prefs

    /**
     * Example: put("k", 2.5, false) matches none of the numeric branches, because a Double is not
     * a Float. It stores the string "2.5" in the background, so it must be read back with
     * getString, not getFloat.
     */
    fun put(key: String, value: Any?, commitNow: Boolean) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // commit() writes to disk before it returns; apply() updates memory at once and writes to
        // disk later.
        if (commitNow) editor.commit() else editor.apply()
    }

    fun putBoolean(key: String, value: Boolean, commitNow: Boolean) = put(key, value, commitNow)

    fun putString(key: String, value: String?, commitNow: Boolean) = put(key, value, commitNow)

    fun setBoolean(key: String, value: Boolean, commitNow: Boolean) = put(key, value, commitNow)

    /** apply = false commits at once; the default applies in the background. */
    fun putInt(key: String, value: Int, apply: Boolean = true) = put(key, value, !apply)

    /**
     * Same inverted flag as putInt: the default true means apply, so put receives commitNow =
     * false.
     */
    fun putLong(key: String, value: Long, apply: Boolean = true) = put(key, value, !apply)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun getLong(key: String, defValue: Long = 0L): Long = prefs.getLong(key, defValue)

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    companion object {
        private const val FILE_NAME = "app_prefs"

        @Volatile
        private var instance: PrefsStore? = null

        /** A null context (e.g. an activity's baseContext before attach) falls back to the application. */
        @JvmStatic
        fun getInstance(context: Context?): PrefsStore =
            instance ?: synchronized(this) {
                // The first caller's context decides which context the store holds; later calls
                // return this store whatever context they pass. The application context is
                // preferred over an activity context.
                instance ?: PrefsStore((context ?: AppGlobals.context).applicationContext ?: context ?: AppGlobals.context)
                    .also { instance = it }
            }

        @JvmStatic
        fun get(context: Context?): PrefsStore = getInstance(context)

        private val named = java.util.concurrent.ConcurrentHashMap<String, PrefsStore>()

        /** The store of another preferences file. */
        @JvmStatic
        operator fun get(context: Context, name: String): PrefsStore = getInstance(context, name)

        @JvmStatic
        fun getInstance(context: Context, name: String): PrefsStore =
            named.getOrPut(name) { PrefsStore(context.applicationContext ?: context, name) }
    }
}

/*
 * A lazily created singleton over the "sp_utils" preferences file, built with double-checked
 * locking on a volatile field. putString returns the editor without committing it, so the caller
 * must call apply() or commit() for the write to be saved.
 */
package app

import android.content.Context
import android.content.SharedPreferences

/** A preferences file of the app: string reads that never give null, and edits to apply. */
class SpUtils private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String): SharedPreferences.Editor = prefs.edit().putString(key, value)

    companion object {
        private const val FILE_NAME = "sp_utils"

        @Volatile
        private var instance: SpUtils? = null

        @JvmStatic
        fun getInstance(context: Context): SpUtils =
            instance ?: synchronized(this) {
                // The application context keeps the singleton from holding an activity.
                instance ?: SpUtils(context.applicationContext).also { instance = it }
            }
    }
}

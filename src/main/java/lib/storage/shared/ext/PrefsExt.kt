/*
 * Writes one long with apply, so the disk write finishes in the background.
 */
package lib.storage.shared.ext

import android.content.SharedPreferences

object PrefsExt {
    @JvmStatic
    fun putLong(prefs: SharedPreferences, key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}

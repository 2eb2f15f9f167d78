/*
 * Stores the installed version code in PrefsStore under key_current_version_code whenever it
 * differs from the stored value.
 */
package lib.app.core.prefs

import com.syrovio.xeffect.App
import cool.base.prefs.PrefsStore

/**
 * Keeps the install facts that other parts read from the preferences up to date: the version
 * code the AB-test requests send.
 */
object PrefsApplier {

    @JvmStatic
    fun applyPrefs(store: PrefsStore) {
        val context = App.getAppContext()
        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // A missing key reads as 0, so a first run with version code 5 writes 5; an equal value
        // skips the write.
        if (store.getInt("key_current_version_code", 0) != versionCode) {
            store.put("key_current_version_code", versionCode, false)
        }
    }

    @JvmStatic
    fun update(store: PrefsStore) = applyPrefs(store)
}

/*
 * Persists ModuleData as Gson JSON strings in the "store" preferences file through PrefsStore,
 * keyed by the cache key. Every method fetches the PrefsStore instance again, so no state is held
 * in this class. Failures are printed, and reported as false from put or null from get.
 */
package app.cache

import android.text.TextUtils
import com.syrovio.xeffect.App
import com.prisanex.xeffect.api.store.enity.ModuleData
import com.google.gson.Gson
import cool.base.prefs.PrefsStore
class SharedPrefsStore:ModuleStore {
    override fun put(cacheKey: String, data: ModuleData): Boolean {
        var success = false
        try {
            val json = Gson().toJson(data)
            // The result of the put call is not checked, so success becomes true whenever no
            // exception is thrown.
            PrefsStore.getInstance(App.getAppContext(),"store").put(cacheKey,json,false)
            success = true
        }catch (e:Exception) {
            e.printStackTrace()
        }
        return success
    }

    override fun get(cacheKey: String): ModuleData? {
        try {
            // A missing key reads as an empty string, which Gson turns into null rather than an
            // exception, so an absent entry returns null without a stack trace.
            return Gson().fromJson(PrefsStore.getInstance(App.getAppContext(),"store").preferences.getString(cacheKey,""),
                ModuleData::class.java)
        }catch (e:Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun contains(cacheKey: String): Boolean {
        // Any non-empty stored string counts as present, even if it would not parse back into
        // ModuleData.
        return !TextUtils.isEmpty(PrefsStore.getInstance(App.getAppContext(),"store").preferences.getString(cacheKey,""))
    }

}

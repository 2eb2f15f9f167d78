// Stand-in for the maker's device id SDK: a random id made once per install, kept in preferences.
package lib.id

import android.content.Context
import lib.global.AppGlobal
import java.util.UUID

object Go {
    private var id: String? = null

    @JvmStatic
    @Synchronized
    fun getGoId(): String {
        id?.let { return it }
        val prefs = AppGlobal.appContext?.getSharedPreferences("go_id", Context.MODE_PRIVATE)
        val value = prefs?.getString("id", null) ?: UUID.randomUUID().toString().also {
            prefs?.edit()?.putString("id", it)?.apply()
        }
        id = value
        return value
    }
}

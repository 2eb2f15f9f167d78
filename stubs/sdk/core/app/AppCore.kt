// Stand-in for the maker's SDK core: the host app's context and the entrance it was started from.
package sdk.core.app

import android.content.Context
import com.syrovio.xeffect.App

class AppCore private constructor() {
    val context: Context? get() = App.getAppContext()

    /** The entrance of the app's statistics: "1", the launcher. */
    val entrance: String? = "1"

    companion object {
        private val instance = AppCore()

        @JvmStatic
        fun getInstance(): AppCore = instance
    }
}

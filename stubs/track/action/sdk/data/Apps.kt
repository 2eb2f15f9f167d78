// Stand-in for the maker's action-tracking SDK: keeps the application context.
package track.action.sdk.data

import android.content.Context

object Apps {
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}

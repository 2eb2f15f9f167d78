/*
 * Reads the "advertising_id" key from Settings.Secure through the context's content resolver on
 * every call.
 */
package app.ads

import android.content.Context
import android.provider.Settings

object ChannelUtils {
    /** The advertising id the system keeps, or null when it keeps none. */
    @JvmStatic
    fun getGaid(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, "advertising_id")
}

/*
 * The id is stored in the "ad_ids" preferences, so it stays the same across launches until the
 * app's data is cleared.
 */
package app.ads

import android.content.Context
import java.util.UUID

/**
 * The advertising id handed to the ad SDK. Without Google Play services there is no system one,
 * so a random id is made on first use and kept for the life of the install.
 */
object GoogleIds {
    private const val PREFS = "ad_ids"
    private const val KEY_GOOGLE_ID = "google_id"

    @JvmStatic
    fun getGoogleId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Returns early when an id is stored; otherwise it creates one, stores it with apply(),
        // which writes in the background, and returns it at once.
        prefs.getString(KEY_GOOGLE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_GOOGLE_ID, id).apply()
        return id
    }
}

/*
 * Opens this app's details page in system settings, using the context held by source a_4.
 */
package d.c0.a.i.g

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The app's details page in system settings, where the user can grant permissions. */
class a(@JvmField val a_4: d.c0.a.m.a) {

    fun start() {
        val context = a_4.a()
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when that context is not an activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

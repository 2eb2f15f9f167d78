// Stand-in for the outside float-window ad SDK's entry point: it keeps the app identity it is
// started with; no ads are fetched.
package d.m.a

import android.content.Context

object b {
    var productId: Int = 0
        private set
    var versionName: String = ""
        private set
    var channel: String = ""
        private set
    var userFrom: Int = 0
        private set
    var started: Boolean = false
        private set

    /** Starts the SDK for this app. */
    @JvmStatic
    fun a(context: Context, productId: Int, versionName: String, channel: String, userFrom: Int) {
        this.productId = productId
        this.versionName = versionName
        this.channel = channel
        this.userFrom = userFrom
        started = true
    }
}

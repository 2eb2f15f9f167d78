// Stand-in for the maker's real-time SDK setup: keeps the app's credentials.
package shared.xeffect.core.sdk.realtime.setup

object SdkInit {
    var appId: String? = null
        private set
    var appSecret: String? = null
        private set

    @JvmStatic
    fun init(appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
    }
}

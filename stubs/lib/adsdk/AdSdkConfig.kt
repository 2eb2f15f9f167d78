// Stand-in for the maker's ad SDK: the settings the app starts it with.
package lib.adsdk

class AdSdkConfig {
    var customLog = false
    var customToast = false
    var channel: String? = null
    var from: Int? = null
    var versionCode: Long = 0
}

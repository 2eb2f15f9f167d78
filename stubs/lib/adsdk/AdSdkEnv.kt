// Stand-in for the maker's ad SDK: its environment flags.
package lib.adsdk

object AdSdkEnv {
    /** Debug logging of the SDK; off unless the app turns it on. */
    @JvmStatic
    var isDebug = false
}

// Stand-in for the maker's ad SDK globals: the process-wide context, settings, ad listener and
// switch callback. The ad listener hears every ad module's events (through AdManager); the switch
// callback is asked by AdController before each load.
package lib.global

import adsdk.core.callback.AdCallback
import android.content.Context
import app.lib.ad.core.AdManager
import com.cs.bd.utils.ProcessUtil
import lib.adsdk.AdSdkConfig
import lib.adsdk.AdSdkEnv
import lib.adsdk.ad.AdSwitchCallback

object AppGlobal {
    @JvmStatic
    var appContext: Context? = null
    @JvmStatic
    var config: AdSdkConfig? = null
    @JvmStatic
    var switchListener: AdSwitchCallback? = null
    @JvmStatic
    var goId: String = ""
    /** Set once GroMore (and its Pangle source) has been started in this process. */
    @JvmStatic
    var pangleInited = false
    @JvmStatic
    var adListener: AdCallback? = null
        set(value) {
            AdManager.getInstance().removeAdListener(field)
            field = value
            AdManager.getInstance().addAdListener(value)
        }

    @JvmStatic
    fun getProcessName(context: Context): String? = ProcessUtil.getProcessName(context)

    @JvmStatic
    fun getChannel(context: Context): String? = config?.channel

    @JvmStatic
    fun isSdkDebug(): Boolean = AdSdkEnv.isDebug
}

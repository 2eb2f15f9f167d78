// Stand-in for the maker's SDK core: the device facts a statistics line carries, handed on to the
// app's own helpers.
package sdk.core.base.helper

import android.content.Context
import app.ad.AdProvider
import base.common.sdk.util.AppUtils

object DeviceInfoUtil {
    @JvmStatic
    fun getAndroidId(context: Context?): String = AppUtils.getAid(context)

    @JvmStatic
    fun getCountry(context: Context?): String = AppUtils.getCountry(context)

    @JvmStatic
    fun getChannel(context: Context?): String? = context?.let { AdProvider.getChannelName(it) }

    @JvmStatic
    fun getVersionCode(context: Context?): Long = AppUtils.getVersionCode(context)

    @JvmStatic
    fun getVersionName(context: Context?): String = AppUtils.getVersionName(context)
}

/*
 * A static entry point, callable from Java, for the device id the requests carry.
 */
package lib.common.core.util

import android.content.Context
import base.common.sdk.util.AppUtils

object DeviceUtils {
    /** The device's id, as the requests name the device: its Android id. */
    @JvmStatic
    fun getDeviceId(context: Context?): String = AppUtils.getAndroidId(context)
}

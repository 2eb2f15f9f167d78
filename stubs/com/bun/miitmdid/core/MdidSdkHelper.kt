// Stand-in for the MSA device-identifier SDK (OAID). This host has no MSA identifier service, so
// the SDK answers as on an unsupported device: the listener hears "not supported" with no supplier,
// and the start returns the SDK's unsupported-device code.
package com.bun.miitmdid.core

import android.content.Context
import com.bun.miitmdid.interfaces.IdSupplier

object MdidSdkHelper {
    /** The SDK's code for a device it doesn't support. */
    const val INIT_ERROR_DEVICE_NOSUPPORT = 1008612

    @JvmStatic
    fun InitSdk(context: Context, isLogOn: Boolean, listener: (Boolean, IdSupplier?) -> Unit): Int {
        // Always reports an unsupported device, whereas the MSA SDK asks the device's identifier
        // service.
        listener(false, null)
        return INIT_ERROR_DEVICE_NOSUPPORT
    }
}

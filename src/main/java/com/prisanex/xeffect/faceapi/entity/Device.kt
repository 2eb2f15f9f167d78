/*
 * Holds the device id, read once from DeviceUtils when the object is built.
 */
package com.prisanex.xeffect.faceapi.entity

import android.content.Context
import lib.common.core.util.DeviceUtils

/** The device that makes a face API request. */
class Device(context: Context) {
    val did: String = DeviceUtils.getDeviceId(context)
}

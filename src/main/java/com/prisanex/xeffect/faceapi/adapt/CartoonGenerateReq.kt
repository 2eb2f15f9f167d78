/*
 * Request data pairing a device, an image reference and cartoon parameters; time_limit defaults to
 * true.
 */
package com.prisanex.xeffect.faceapi.adapt

import com.prisanex.xeffect.faceapi.entity.CartoonParam
import com.prisanex.xeffect.faceapi.entity.Device
import com.prisanex.xeffect.faceapi.entity.S3ImageInfo

class CartoonGenerateReq(
    val device: Device,
    val image: S3ImageInfo,
    val cartoon_param: CartoonParam,
    val time_limit: Boolean = true
)

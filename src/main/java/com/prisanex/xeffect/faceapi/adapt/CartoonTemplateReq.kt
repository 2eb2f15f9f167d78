/*
 * Request data for cartoon templates: a device plus a module_id.
 */
package com.prisanex.xeffect.faceapi.adapt

import com.prisanex.xeffect.faceapi.entity.Device

class CartoonTemplateReq(
    val device: Device,
    val module_id: Int
)

package com.syrovio.xeffect.faceapi.entity

/** A cartoon template as the face API lists it: its id and the uri of its sample picture. */
class CartoonTemplateDTO {
    var template_id: Int = 0
    var result_image_uri: String? = null
}

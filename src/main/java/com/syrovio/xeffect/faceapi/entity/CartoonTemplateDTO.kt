/*
 * A plain mutable holder whose snake_case property names match the fields of the face API's
 * template entries; every field has a default (0 or null), so an entry lacking a field keeps it.
 */
package com.syrovio.xeffect.faceapi.entity

/** A cartoon template as the face API lists it: its id and the uri of its sample picture. */
class CartoonTemplateDTO {
    var template_id: Int = 0
    var result_image_uri: String? = null
    /** The sample picture's web address, for templates the server lists. */
    var result_image_url: String? = null
    /** Extra data the server attaches to a template (a hair template's anchor points or colour). */
    var developer: String? = null
}

/*
 * Cartoon parameters: template, gender and ethnicity values; child_flag defaults to 0.
 */
package com.prisanex.xeffect.faceapi.entity

class CartoonParam(
    val template_id: Int,
    val gender: String,
    val ethnicity: Int,
    val child_flag: Int = 0
)

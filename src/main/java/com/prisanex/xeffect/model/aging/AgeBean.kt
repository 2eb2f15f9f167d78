package com.prisanex.xeffect.model.aging

/**
 * One aging option: [imageRes] its thumbnail, [age] the target age, [textureRes] the wrinkle
 * texture, [intensity] how strongly the texture is laid on, [lipstickStrength] how much the lips
 * and skin fade.
 */
class AgeBean(
    val imageRes: Int,
    val age: Int,
    val textureRes: Int,
    val intensity: Float,
    val lipstickStrength: Float
)

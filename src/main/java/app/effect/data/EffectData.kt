package app.effect.data

import android.net.Uri
import base.app.module.effect.filter.FilterBean

/**
 * A filter of the filter result page: [image] its thumbnail, [preview] a sample picture, [filterId]
 * the filter's key and [name]; [kind] the colour change it makes (saturation, hue, contrast,
 * brightness, sepia, grayscale) with its [values], as the store names them.
 */
class EffectData(
    val image: Uri,
    val preview: Uri,
    val filterId: String,
    val name: String,
    val kind: String = "",
    val values: List<Float> = emptyList()
) : FilterBean()

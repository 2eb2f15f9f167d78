package app.effect.data

import android.net.Uri
import base.app.module.effect.filter.FilterBean

/**
 * A filter of the filter result page: [image] its thumbnail, [preview] a sample picture, [filterId]
 * the filter's key (what decides the look) and [name].
 */
class EffectData(val image: Uri, val preview: Uri, val filterId: String, val name: String) : FilterBean()

package app.home

import app.feature.result.EffectData

/** A page of effect tiles: its [effectList], on the page's background unless [showBackground] is false. */
class EffectPageData(val effectList: MutableList<EffectData>, val showBackground: Boolean = true)

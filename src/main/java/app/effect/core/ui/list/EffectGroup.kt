package app.effect.core.ui.list

import app.effect.EffectItem

/** The effect tab's grid row: its entry tiles, in the order shown. */
class EffectGroup(val effects: MutableList<EffectItem<Any>>)

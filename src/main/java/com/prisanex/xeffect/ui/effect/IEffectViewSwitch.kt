/*
 * Declares four callbacks with no order among them; every behaviour belongs to the implementing
 * host.
 */
package com.prisanex.xeffect.ui.effect

/**
 * The host of a result fragment that can switch to another effect's result. The fragments' "more"
 * buttons call it under these names; each asks the host to offer the other effects.
 */
interface IEffectViewSwitch {
    fun switchView()
    fun switchEffectView()
    fun showEffectList()
    fun onEffectChanged()
}

/*
 * Handles a tap on the choose screen. The unlock manager sees it first, with entrance 1. Only an
 * unhandled tap reaches onImagePicked with the effect id, and nothing follows when no picked
 * callback is set.
 */
package app.effect.syrovio.ui

import app.effect.EffectItem

/**
 * A tapped effect on the choose screen: a locked effect first offers its unlock; any other goes
 * straight to the fragment's unlock handler, which opens the effect for the chosen image.
 */
class EffectChooseClickListener(private val fragment: EffectChooseFragment) : (EffectItem<Any>) -> Unit {
    override fun invoke(item: EffectItem<Any>) {
        // A fragment without an activity drops the tap.
        val activity = fragment.activity ?: return
        val unlockMgr = fragment.mEntranceUnlockMgr
        if (!unlockMgr.handleEffectEntranceClick(activity, item.id, 1)) {
            unlockMgr.onImagePicked?.invoke(item.id)
        }
    }
}

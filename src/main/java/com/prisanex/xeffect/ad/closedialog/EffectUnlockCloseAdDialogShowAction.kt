/*
 * Implements a no-argument function that holds an invoker and does nothing when invoked.
 */
package com.prisanex.xeffect.ad.closedialog

import base.app.effect.ad.invoker.EffectUnlockCloseAdDialogInvoker

class EffectUnlockCloseAdDialogShowAction(private val invoker: EffectUnlockCloseAdDialogInvoker) : Function0<Unit> {

    override fun invoke() {
        // Intentionally left empty.
    }
}

/*
 * Lets code that expects an Rx Disposable hold a hair-colour request; calling dispose any number
 * of times has no effect.
 */
package com.syrovio.xeffect.data.color

import io.reactivex.disposables.Disposable

/** Handle of a hair-colour list request: the request can't be stopped, so dispose does nothing and isDisposed() is true. */
class ColorRequestHandle : Disposable {
    override fun dispose() {}

    override fun isDisposed(): Boolean = true
}

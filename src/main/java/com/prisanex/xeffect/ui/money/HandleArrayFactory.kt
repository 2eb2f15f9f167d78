/*
 * Builds an empty SparseArray of handlers, used as the lazy initializer in RxEventListener.
 */
package com.prisanex.xeffect.ui.money

import android.util.SparseArray

internal class HandleArrayFactory<T>: () -> SparseArray<Function1<in T, Unit>> {
    override fun invoke(): SparseArray<Function1<in T, Unit>> {
        return SparseArray()
    }
}

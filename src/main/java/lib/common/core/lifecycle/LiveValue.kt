/*
 * Keeps its own record of every observer added, so removeAllObservers can take them all off
 * without the caller holding references.
 */
package lib.common.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** A MutableLiveData that starts with a value and can drop every observer it was given at once. */
class LiveValue<T>(value: T) : MutableLiveData<T>(value) {
    /**
     * A set, so an observer added twice is recorded, and removed, once.
     */
    private val added = LinkedHashSet<Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, observer)
        added.add(observer)
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(observer)
        added.add(observer)
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        added.remove(observer)
    }

    fun removeAllObservers() {
        // Iterates over a copy, because removeObserver also removes from added, which would break
        // iteration over the live set.
        added.toList().forEach { removeObserver(it) }
    }
}

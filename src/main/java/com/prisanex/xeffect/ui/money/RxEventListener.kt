/*
 * Routes bus events of one class to handlers keyed by event id, tied to a lifecycle: register adds
 * the observer and subscribes, addHandler fills the array, and ON_DESTROY clears handlers and
 * disposes the subscription.
 */
package com.prisanex.xeffect.ui.money

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.nordelor.base.bus.EventBus as RxBus
import lib.money.core.event.RxEvent

class RxEventListener<T: RxEvent>(private val eventClass: Class<T>, private val rxBus: RxBus) : LifecycleObserver {

    private var disposable: Disposable? = null
    private val handleArray: SparseArray<Function1<in T, Unit>> by lazy(HandleArrayFactory<T>())

    fun register(lifecycleOwner: LifecycleOwner?){
        lifecycleOwner?.lifecycle?.addObserver(this)
        // Keeps a repeated register from subscribing twice; after destroy the disposable is null,
        // so a later register subscribes again.
        if (disposable == null) {
            disposable = rxBus.observe(eventClass)
                    .subscribe(Consumer {
                        // Events whose id has no handler are dropped.
                        handleArray.get(it.id())?.invoke(it)
                    })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        handleArray.clear()
        disposable?.dispose()
        disposable = null
    }

    fun addHandler(event: Int, handle: Function1<in T, Unit>) {
        handleArray.put(event, handle)
    }
}

/*
 * Delivers task events from the app's event bus to handlers keyed by the event's id, on the main
 * thread. bind opens one subscription and ties the router to an owner's lifecycle. The handler
 * table is read at delivery time, so handlers registered before or after bind are both reached. On
 * the owner's destroy the table is emptied and the subscription disposed.
 */
package app.feature.money

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.event.TaskEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Hands each watched-video TaskEvent to the handler registered under its request code (the
 * event's id); codes without a handler are ignored. The subscription ends with the bound owner.
 */
class RewardEventRouter : LifecycleEventObserver {
    private val handlers = SparseArray<(TaskEvent) -> Unit>()
    private var disposable: Disposable? = null

    fun bind(owner: LifecycleOwner?) {
        owner?.lifecycle?.addObserver(this)
        // Only the first bind subscribes, so a second call does not deliver each event twice.
        if (disposable == null) {
            disposable = EventBus.getInstance().toObservable(TaskEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handlers.get(it.id())?.invoke(it) }
        }
    }

    /** A second handler for the same code replaces the first. */
    fun register(code: Int, handler: (TaskEvent) -> Unit) {
        handlers.put(code, handler)
    }

    fun observe(code: Int, handler: (TaskEvent) -> Unit) = register(code, handler)

    @Suppress("UNCHECKED_CAST")
    fun <T : TaskEvent> listen(code: Int, handler: (T) -> Unit) = register(code) { handler(it as T) }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            handlers.clear()
            disposable?.dispose()
            // Cleared so that a later bind can subscribe again.
            disposable = null
        }
    }
}

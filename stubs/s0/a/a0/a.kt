// Stand-in for RxJava 2's CompositeDisposable under its shrunk name (s0.a.a0.a); it hands on to it.
package s0.a.a0

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class a {
    private val disposables = CompositeDisposable()

    /** clear: disposes the held ones, the container stays usable. */
    fun a() = disposables.clear()

    /** add */
    fun b(d: Disposable): Boolean = disposables.add(d)
}

// Stand-in for RxJava 2's Disposable under its shrunk name (s0.a.a0.b), wrapping a real one.
package s0.a.a0

import io.reactivex.disposables.Disposable

class b(private val disposable: Disposable) : Disposable by disposable

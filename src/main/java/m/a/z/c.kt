package m.a.z

import io.reactivex.disposables.Disposable

/** RxJava's Disposable under its shrunk name: dispose() stops the job, b() tells whether it is stopped. */
interface c : Disposable {
    fun b(): Boolean

    override fun isDisposed(): Boolean = b()
}

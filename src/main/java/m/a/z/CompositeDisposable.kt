package m.a.z

import io.reactivex.disposables.Disposable

/** RxJava's CompositeDisposable under its shrunk package: add(job) keeps a job, a() disposes all of them. */
class CompositeDisposable {
    private val jobs = io.reactivex.disposables.CompositeDisposable()

    fun add(job: Disposable): Boolean = jobs.add(job)

    fun a() = jobs.dispose()
}

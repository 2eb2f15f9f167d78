package m.a.d0.a

/** RxJava 2's Schedulers under its shrunk package. */
typealias Schedulers = io.reactivex.schedulers.Schedulers

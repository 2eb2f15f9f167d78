package m.a

/** RxJava 2's Single under its shrunk package. */
typealias Single<T> = io.reactivex.Single<T>

package m.a.y.a

/** RxAndroid's AndroidSchedulers under its shrunk package. */
typealias AndroidSchedulers = io.reactivex.android.schedulers.AndroidSchedulers

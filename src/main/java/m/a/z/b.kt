package m.a.z

/** The shrunk name of CompositeDisposable. */
typealias b = CompositeDisposable

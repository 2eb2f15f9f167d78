// Stand-in for RxJava 2's Disposable under its shrunk name (s0.a.a0.b): the real interface.
package s0.a.a0

typealias b = io.reactivex.disposables.Disposable

// Stand-in for RxJava 2's SingleOnSubscribe under its shrunk name (s0.a.x): the real interface.
package s0.a

typealias x<T> = io.reactivex.SingleOnSubscribe<T>

// Stand-in for RxJava 2's Consumer under its shrunk name (s0.a.c0.g): the real interface.
package s0.a.c0

typealias g<T> = io.reactivex.functions.Consumer<T>

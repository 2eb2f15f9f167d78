// Stand-in for RxJava 2's SingleOnSubscribe under its shrunk name (s0.a.x).
package s0.a

import io.reactivex.SingleOnSubscribe

fun interface x<T> : SingleOnSubscribe<T>

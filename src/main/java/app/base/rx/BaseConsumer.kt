/*
 * A shared RxJava error consumer that writes every throwable to the log as a warning.
 */
package app.base.rx

import android.util.Log
import io.reactivex.functions.Consumer

/** The error end of a subscription whose failure only needs noting: logs it. */
object BaseConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w("BaseConsumer", t)
    }
}

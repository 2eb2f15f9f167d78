package d.y.a.e.a

import io.reactivex.plugins.RxJavaPlugins

/** RxJava's global error handler: b(error) reports an error that no subscriber took. */
object k_2 {
    @JvmStatic
    fun b(error: Throwable) = RxJavaPlugins.onError(error)
}

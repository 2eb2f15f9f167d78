// Stands for the shrunk name of kotlinx.coroutines' Dispatchers: a() is the main-thread dispatcher.
package v0.a

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object p0_2 {
    @JvmStatic
    fun a(): CoroutineDispatcher = Dispatchers.Main
}

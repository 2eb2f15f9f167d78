package e.a

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** kotlinx.coroutines' Dispatchers under its shrunk name: b_3 is the IO dispatcher. */
object o0 {
    val b_3: CoroutineDispatcher
        get() = Dispatchers.IO
}

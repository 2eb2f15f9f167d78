/*
 * Bundles the executors and item callback used to diff lists. The Builder always uses one
 * two-thread pool, shared by every config it builds.
 */
package adapter.diff

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AsyncDifferConfig<T> constructor(
    @RestrictTo(RestrictTo.Scope.LIBRARY) val mainThreadExecutor: Executor?,
    val backgroundThreadExecutor: Executor, val diffCallback: DiffUtil.ItemCallback<T>
) {
    class Builder<T> (val mDiffCallback: DiffUtil.ItemCallback<T>)  {

        companion object {
            private val sExecutorLock = Any()
            private var sDiffExecutor: Executor? = null
        }

        private var backgroundExecutor: Executor? = null

        /**
         * The shared pool is created under sExecutorLock, so concurrent first builds make only one
         * pool. The main-thread executor is always null in configs built here.
         */
        fun build(): AsyncDifferConfig<T> {
            if (backgroundExecutor == null) {
                synchronized(sExecutorLock) {
                    if (sDiffExecutor == null) {
                        sDiffExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                backgroundExecutor = sDiffExecutor
            }
            return AsyncDifferConfig(null, backgroundExecutor ?: throw NullPointerException(), mDiffCallback)
        }
    }

}

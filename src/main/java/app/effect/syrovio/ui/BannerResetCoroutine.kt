package app.effect.syrovio.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.ViewIds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits 2000 ms, then scrolls on the main thread; the scroll is skipped if the fragment has no view by
 * then.
 */
suspend fun resetBanner(fragment: SyrovioFragment) {
    delay(2000)
    withContext(Dispatchers.Main) {
        val view = fragment.view?.findViewById<View>(ViewIds.vp_banner) as? RecyclerView
        view?.smoothScrollToPosition(
            fragment.currentPage + 1 % fragment.topViewModel.topBannerEffects.size
        )
        fragment.refreshing = true
    }

}

/**
 * The coroutine body SyrovioFragment launches for its banner: one [resetBanner] step. The
 * continuation argument is not used.
 */
class BannerResetCoroutine(
    private val fragment: SyrovioFragment,
    private val continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        resetBanner(fragment)
    }
}

/*
 * Ends load-more at once by posting End to the view model's selected status, which the fragment
 * observes. No further page is ever requested.
 */
package app.effect.syrovio.ui

import com.chad.library.adapter.base.loadmore.LoadMoreStatus

/**
 * The effect list asks for more: its rows are all built at once, so it is told there are no more
 * (the fragment turns the status into the list's load-more end).
 */
class AdapterLoadListener(private val fragment: EffectFragment) : () -> Unit {
    override fun invoke() {
        // This uses value, not postValue, so observers see End before this call returns. It must
        // therefore run on the main thread.
        fragment.mViewModel.selectedLive.value = LoadMoreStatus.End
    }
}

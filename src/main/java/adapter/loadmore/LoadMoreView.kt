/*
 * Shows the view for the current load-more state in a holder. Subclasses return the four state
 * views, and convert makes exactly the one matching the status visible while hiding the other
 * three.
 */
package adapter.loadmore

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreView {
    abstract fun getLoadingView(holder: BaseViewHolder): View
    abstract fun getLoadCompleteView(holder: BaseViewHolder): View
    abstract fun getLoadFailView(holder: BaseViewHolder): View
    abstract fun getLoadEndView(holder: BaseViewHolder): View

    /**
     * Every branch sets all four views, so a recycled holder never keeps a view left visible by an
     * earlier status; for example, FAIL shows only the fail view.
     */
    open fun convert(holder: BaseViewHolder, loadMoreStatus: LoadMoreStatus) {
        when(loadMoreStatus) {
            LoadMoreStatus.COMPLETE -> {
                setViewVisible(getLoadingView(holder),false)
                setViewVisible(getLoadCompleteView(holder),true)
                setViewVisible(getLoadFailView(holder),false)
                setViewVisible(getLoadEndView(holder),false)
            }
            LoadMoreStatus.LOADING -> {
                setViewVisible(getLoadingView(holder),true)
                setViewVisible(getLoadCompleteView(holder),false)
                setViewVisible(getLoadFailView(holder),false)
                setViewVisible(getLoadEndView(holder),false)
            }
            LoadMoreStatus.FAIL -> {
                setViewVisible(getLoadingView(holder),false)
                setViewVisible(getLoadCompleteView(holder),false)
                setViewVisible(getLoadFailView(holder),true)
                setViewVisible(getLoadEndView(holder),false)
            }
            LoadMoreStatus.END -> {
                setViewVisible(getLoadingView(holder),false)
                setViewVisible(getLoadCompleteView(holder),false)
                setViewVisible(getLoadFailView(holder),false)
                setViewVisible(getLoadEndView(holder),true)
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden state views take no space in the layout.
     */
    fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

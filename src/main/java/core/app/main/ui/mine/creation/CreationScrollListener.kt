/*
 * Recomputes span assignments only when scrolling comes to rest, not during it, so the columns are
 * not rearranged while the user is scrolling.
 */
package core.app.main.ui.mine.creation

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** With gap handling off, items are re-spread over the columns each time scrolling stops. */
class CreationScrollListener(private val layoutManager: StaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) layoutManager.invalidateSpanAssignments()
    }
}

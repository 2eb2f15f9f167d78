/*
 * On every scroll-state change, asks the staggered grid to invalidate its span assignments, so the
 * next layout recomputes each item's column.
 */
package app.cutout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredScrollListener(private val layoutManager: StaggeredGridLayoutManager) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        layoutManager.invalidateSpanAssignments()
    }
}

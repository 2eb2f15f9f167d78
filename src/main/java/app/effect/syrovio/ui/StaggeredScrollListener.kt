/*
 * Each time the scroll state changes, runs the default handling and then asks the staggered grid
 * layout manager to recompute its span assignments.
 */
package app.effect.syrovio.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredScrollListener(val layoutManager: StaggeredGridLayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        layoutManager.invalidateSpanAssignments()
    }
}

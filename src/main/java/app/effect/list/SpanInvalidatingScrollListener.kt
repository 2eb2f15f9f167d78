/*
 * Makes the staggered grid recompute which column each item sits in, by calling
 * invalidateSpanAssignments on every scroll state change.
 */
package app.effect.list

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 滑动状态改变时重新计算瀑布流布局的跨度分配
 */
class SpanInvalidatingScrollListener(val layoutManager: StaggeredGridLayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        layoutManager.invalidateSpanAssignments()
    }
}

/*
 * Gives every item spacing pixels on its left and right and none above or below, so neighbours sit
 * two spacings apart.
 */
package app.effect.syrovio.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing,0, spacing, 0)
    }
}

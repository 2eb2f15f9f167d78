/*
 * Puts a right-hand gap after each secondary-effect banner item, except the item whose layout
 * position is the last index of the fragment's secondaryEffects list.
 */
package app.effect.syrovio.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import common.util.AppGlobals
class BannerItemDecoration(val fragment: SyrovioFragment) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The gap is one thirtieth of the screen width: for example, 1080 px × 0.1 / 3 = 36 px.
        outRect.right = (AppGlobals.getScreenWidth(fragment.context) * 0.1f / 3).toInt()
        val adapterPosition = parent.getChildLayoutPosition(view)
        if (adapterPosition == fragment.topViewModel.secondaryEffects.size - 1) {
            outRect.right = 0
        }
    }

}

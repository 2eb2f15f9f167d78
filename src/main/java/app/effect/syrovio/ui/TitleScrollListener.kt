/*
 * When a scroll of the title list stops, shows or hides the back view and the more icon, depending
 * on whether the last entry of fragment.topViewModel.secondaryEffects is visible.
 */
package app.effect.syrovio.ui

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ViewIds

class TitleScrollListener(private val fragment: SyrovioFragment): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            // Reads the layout manager from the fragment's rv_hTitle list rather than from the
            // recyclerView argument; the cast requires a LinearLayoutManager.
            val layout = (fragment.requireView().findViewById<RecyclerView>(ViewIds.rv_hTitle)).layoutManager as LinearLayoutManager

            // With nothing visible this is NO_POSITION (-1), which equals size - 1 for an empty
            // secondaryEffects, so both views are hidden.
            val lastItemPosition = layout.findLastVisibleItemPosition()
            // hide the "more" hint once the last title is visible
            if(lastItemPosition == fragment.topViewModel.secondaryEffects.size-1){
                fragment.requireView().findViewById<View>(ViewIds.view_back).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(ViewIds.iv_title_more).visibility = View.INVISIBLE
            }else{
                fragment.requireView().findViewById<View>(ViewIds.view_back).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(ViewIds.iv_title_more).visibility = View.VISIBLE
            }

        }
    }
}

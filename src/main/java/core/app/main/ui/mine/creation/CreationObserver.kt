/*
 * Keeps the adapter's first item, replaces the rest with each new load, and then redraws the whole
 * grid.
 */
package core.app.main.ui.mine.creation

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R

/** Puts loaded creations after the grid's first ("make one") tile. */
class CreationObserver(private val activity: Activity) : Observer<List<Uri>> {

    override fun onChanged(value: List<Uri>) {
        val adapter = activity.findViewById<RecyclerView>(R.id.creation_rv_content).adapter as? CreationAdapter ?: return
        val list = adapter.list
        // Example: [tile, a, b] drops a and b, and a list holding only the tile is left as is. On
        // an empty list the loaded creations start at index 0.
        if (list.size > 1) list.subList(1, list.size).clear()
        list.addAll(value)
        adapter.notifyDataSetChanged()
    }
}

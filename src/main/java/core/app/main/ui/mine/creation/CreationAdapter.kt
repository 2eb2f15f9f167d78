/*
 * Binds each URI of the shared list to an image tile loaded by Glide, and forwards taps with the
 * tapped position and URI. The list is the owner's own mutable object, so changes to it show only
 * after the owner notifies the adapter.
 */
package core.app.main.ui.mine.creation

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisanex.xeffect.R

/** The creations grid; it shows the list it is given, which its owner changes and notifies. */
class CreationAdapter(val list: MutableList<Uri>) : RecyclerView.Adapter<CreationAdapter.Holder>() {

    /** Told of taps on items. */
    var i: CreationItemClickListener? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.creation_iv_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_creation, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val uri = list[position]
        Glide.with(holder.image).load(uri).into(holder.image)
        holder.itemView.setOnClickListener {
            // The position is read at tap time because the bound position can be stale after the
            // list changes; NO_POSITION means the item is being removed, so the tap is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) i?.onItemClick(pos, list[pos])
        }
    }

    override fun getItemCount() = list.size
}

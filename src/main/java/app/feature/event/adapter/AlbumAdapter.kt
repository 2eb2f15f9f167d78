/*
 * Binds a list of AlbumItem to the album picker's rows. setData replaces the whole list and
 * redraws every row. The click listener is read at tap time, so it can be set after binding.
 */
package app.feature.event.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.event.model.AlbumItem
import com.bumptech.glide.Glide
import com.prisanex.xeffect.R

/**
 * The album list of the image selector: cover, name and image count; a tap reports the album.
 */
class AlbumAdapter : RecyclerView.Adapter<AlbumAdapter.Holder>() {

    /**
     * Owned by the adapter. setData copies into it, so later changes to the list that was passed
     * in are not seen.
     */
    val data = ArrayList<AlbumItem>()
    var onItemClickListener: ((AlbumItem) -> Unit)? = null

    fun setData(list: List<AlbumItem>?) {
        data.clear()
        // A null list leaves the adapter empty.
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.image_selector_album_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = data[position]
        Glide.with(holder.cover).load(album.coverUri).centerCrop().into(holder.cover)
        holder.name.text = album.name
        // Counts only images that have a path, so the camera placeholder is left out. Example: a
        // placeholder plus 5 photos shows 5.
        holder.count.text = album.images.count { it.path != null }.toString()
        // A new listener is set on every bind and captures this album, so a recycled row reports
        // the album it shows now.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(album) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.image_selector_album_iv_cover)
        val name: TextView = view.findViewById(R.id.image_selector_album_tv_name)
        val count: TextView = view.findViewById(R.id.image_selector_album_tv_count)
    }
}

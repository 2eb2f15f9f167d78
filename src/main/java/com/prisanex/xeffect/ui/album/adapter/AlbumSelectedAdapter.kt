/*
 * Lists the chosen images in a row, backed by the view model's selection list. Tapping an item's
 * delete view passes that item to onRemoveItemListener. convert pads the first cell, numbers each
 * cell by position, and loads the image with Glide, or shows an empty placeholder when there is no
 * path.
 */
package com.prisanex.xeffect.ui.album.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import app.feature.event.model.ImageItem
import com.prisanex.xeffect.ui.album.SelectedAdapter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import xeffect.base.common.util.FileUtils

class AlbumSelectedAdapter(selectedList: ArrayList<ImageItem>) :
    BaseQuickAdapter<ImageItem, BaseViewHolder>(
        R.layout.image_selector_item,
        selectedList
    ) {

    /**
     * Computed on first use, then cached for every later bind.
     */
    private val roundedCorner: Int by lazy { FileUtils.dpToPx(context, 12f) }

    var onRemoveItemListener: SelectedAdapter.OnRemoveItemListener? = null

    init {
        addChildClickViewIds(R.id.image_selector_item_view_delete)
        // Only tells the listener which item was tapped; removing it from the list is left to the
        // listener.
        setOnItemChildClickListener { _, _, position -> onRemoveItemListener?.onRemoveItem(data[position]) }
    }

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        // Only the first cell gets a 9dp left pad; the others are set back to zero because views
        // are reused.
        if (holder.adapterPosition == 0) {
            holder.itemView.setPadding(FileUtils.dpToPx(context, 9f), 0, 0, 0)
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }
        val image = holder.getView<ImageView>(R.id.image_selector_item_iv_item)
        val foreground = holder.getView<ImageView>(R.id.image_selector_item_foreground)
        val num = holder.getView<TextView>(R.id.image_selector_item_tv_num)
        // Position 0 shows "1", so the label matches the 1-based selectIndex.
        num.text = (holder.adapterPosition + 1).toString()
        if (item.path != null) {
            foreground.setImageResource(R.drawable.image_selector_ic_select_not_empty)
            image.visibility = View.VISIBLE
            Glide.with(image)
                .load(item.path)
                .transform(CenterCrop(), RoundedCorners(roundedCorner))
                .into(image)
        } else {
            foreground.setImageResource(R.drawable.image_selector_ic_selected_empty)
            // INVISIBLE keeps the cell's size while showing only the empty placeholder.
            image.visibility = View.INVISIBLE
        }
    }
}

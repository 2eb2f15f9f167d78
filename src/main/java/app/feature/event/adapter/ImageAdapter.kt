/*
 * Shows ImageItem entries in the photo grid. A GestureDetector on each row turns its touches into
 * single and double taps. Selection lives in the items themselves: the adapter only draws
 * isSelected and selectIndex, so callers change those values and rebind. Rows with a null path
 * show either the camera icon or their name in the number label.
 */
package app.feature.event.adapter

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.event.model.ImageItem
import com.bumptech.glide.Glide
import com.prisanex.xeffect.R

/**
 * The photo grid of the image selector. A tap reports (position, item), a double tap reports the
 * item. An item without a path is the camera placeholder: it shows the camera icon when
 * isShowIconCamera is set, else its name. Selected items show their selection number.
 */
class ImageAdapter : RecyclerView.Adapter<ImageAdapter.Holder>() {

    val data = ArrayList<ImageItem>()
    /**
     * Read only while binding, so a change shows on the next bind.
     */
    var isShowIconCamera = true
    var onItemClickListener: ((Int, ImageItem) -> Unit)? = null
    var onItemDoubleClickListener: ((ImageItem) -> Unit)? = null

    fun setData(list: List<ImageItem>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.image_selector_photo_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        if (item.path == null) {
            // Resource 0 clears the image, so a recycled photo does not stay behind the
            // placeholder's name.
            holder.image.setImageResource(if (isShowIconCamera) R.drawable.image_selector_ic_camera else 0)
            // Example: with the icon on, the label is hidden; with it off, the label shows the
            // placeholder's name.
            holder.num.visibility = if (isShowIconCamera) View.GONE else View.VISIBLE
            holder.num.text = item.name
        } else {
            Glide.with(holder.image).load(item.path).centerCrop().into(holder.image)
            // Unselected photos hide the label, so the -1 of an unselected selectIndex never
            // shows.
            holder.num.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            holder.num.text = item.selectIndex.toString()
        }
    }

    /**
     * An inner class, so the detector can reach the adapter's data and listeners.
     */
    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_selector_item_iv_item)
        val num: TextView = view.findViewById(R.id.image_selector_item_tv_num)

        /**
         * There is one detector per holder. onDown must return true, or the detector receives no
         * later events of the gesture and reports no tap.
         */
        private val gestures = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = true

            // onSingleTapConfirmed waits out the double-tap timeout, so a double tap never also
            // reports a single tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // The position is read at tap time. NO_POSITION means the row is being removed or
                // rebound, and the tap is then dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClickListener?.invoke(position, data[position])
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemDoubleClickListener?.invoke(data[position])
                return true
            }
        })

        init {
            // The detector's result is returned, so it consumes the gesture it starts and the
            // row's own click handling does not run.
            view.setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
        }
    }
}

/*
 * ListView adapter that shows each HistoryRecord's four strings in a recycled row, keeping the
 * row's TextViews in an ItemViewHolder stored as the view tag.
 */
package quaverix.withdraw.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import quaverix.R

class WithdrawHistoryAdapter(private val context: Context, private val records: List<HistoryRecord>?) : BaseAdapter() {
    override fun getCount(): Int {
        // A null list counts as empty.
        return records?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return records!![position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewType = getItemViewType(position)
        val record = records!![position]
        var view: View
        // A recycled view is reused only if its KEY_VIEW_TYPE tag is an Int equal to this
        // position's type; otherwise a fresh row is inflated and its holder built, so the cast
        // below expects an ItemViewHolder in the tag.
        if (convertView == null || convertView.getTag(R.integer.KEY_VIEW_TYPE) !is Int || convertView.getTag(R.integer.KEY_VIEW_TYPE) != viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.quaverix_withdraw_history_listview_item, null)
            val holder = ItemViewHolder()
            holder.modeView = view.findViewById<View>(R.id.tv_mode) as TextView
            holder.idView = view.findViewById<View>(R.id.tv_id) as TextView
            holder.timeView = view.findViewById<View>(R.id.tv_time) as TextView
            holder.amountView = view.findViewById<View>(R.id.tv_amount) as TextView
            view.tag = holder
            view.setTag(R.integer.KEY_VIEW_TYPE, viewType)
        } else {
            view = convertView
        }
        // The record is attached to the row under a separate key, whether the view is new or
        // recycled.
        view.setTag(R.integer.KEY_VIEW_DOWNLOAD_TAG, record)
        val viewHolder = view.tag as ItemViewHolder
        viewHolder.modeView!!.text = record.mode
        viewHolder.idView!!.text = record.id
        viewHolder.timeView!!.text = record.time
        viewHolder.amountView!!.text = record.amount
        return view
    }

    inner class ItemViewHolder {
        var modeView: TextView? = null
        var idView: TextView? = null
        var timeView: TextView? = null
        var amountView: TextView? = null
    }

    /**
     * Values are displayed exactly as given, with no formatting.
     */
    class HistoryRecord(var mode: String, var id: String, var time: String, var amount: String)
}

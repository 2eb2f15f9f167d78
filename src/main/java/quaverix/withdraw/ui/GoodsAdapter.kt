/*
 * Binds Goods to GoodButton rows, locking and labelling any good whose task_num extra is above
 * completedTasks. A tap goes through onGoodClicked to the onGoodSelected callback. The highlight
 * on screen comes only from each Goods' selected flag, so a change of selection needs a rebind.
 */
package quaverix.withdraw.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nordelor.libcoolmoney.api.entity.Goods
import com.nordelor.libcoolmoney.ui.withdraw.GoodButton
import quaverix.R

class GoodsAdapter(
    private val context: Context,
    private val goods: List<Goods>
) : RecyclerView.Adapter<GoodsAdapter.GoodViewHolder>() {
    private var selectedPosition = -1
    var onGoodSelected: ((Int) -> Unit)? = null

    /** 已完成任务总数 */
    var completedTasks: Int = 0

    /**
     * Throws ClassCastException unless the view is a GoodButton; reports the button's mId, not the
     * adapter position.
     */
    fun onGoodClicked(view: View?) {
        val goodButton = view as GoodButton
        val position = goodButton.mId
        selectedPosition = position
        onGoodSelected?.invoke(position)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: GoodViewHolder, position: Int) {
        val good = goods[position]
        holder.goodButton.position = position
        holder.goodButton.price = good.price!!.toDouble()

        val taskNumStr = good.extra?.get("task_num")?.toString()
        // 任务数量
        val taskNum = taskNumStr?.toFloat()?.toInt()
        // Example: task_num 5 with completedTasks 2 locks the good and shows 5; with
        // completedTasks 5 the Goods keeps its earlier locked and showLabel values.
        val needTasks = taskNum != null && completedTasks < taskNum
        val needShowNum = if (needTasks) {
            good.locked = true
            good.showLabel = true
            taskNum!!
        } else {
            0
        }

        holder.goodButton.lock = good.locked
        holder.goodButton.isSelected = good.selected
        val showLabel = good.showLabel
        // INVISIBLE rather than GONE keeps the label's space in the layout.
        holder.goodButton.findViewById<TextView>(R.id.withdraw_good_iv_tips).visibility = if (showLabel) View.VISIBLE else View.INVISIBLE
        if (needTasks) {
            holder.goodButton.findViewById<TextView>(R.id.withdraw_good_iv_tips).text = String.format(holder.goodButton.resources.getString(R.string.quaverix_withdraw_task_num), needShowNum)
            holder.goodButton.findViewById<TextView>(R.id.withdraw_good_iv_tips).setBackgroundResource(R.drawable.quaverix_withdraw_task_num_tips)
        }
        holder.goodButton.setOnClickListener { v ->
            onGoodClicked(v)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodViewHolder {
        val root = View.inflate(context, R.layout.quaverix_withdraw_goods_item, null)
        return GoodViewHolder(root)
    }

    class GoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val goodButton: GoodButton = itemView.findViewById(R.id.withdraw_item_goods)

    }


}

/*
 * Stores the position, flags only the good at that index as selected and clears the rest, then
 * redraws every row.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity

internal class SelectGoodAction(private val activity: WithdrawActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.selectedPosition = position
        for (i in activity.goods.indices) {
            activity.goods[i].selected = position == i
        }
        activity.goodAdapter.notifyDataSetChanged()
    }
}

// Stands for the shrunk name of BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter, as the
// project's result-list adapters call it; it hands on to the served com.chad.library adapter.
package d.a.a.a.a

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class i_2<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseMultiItemQuickAdapter<T, VH>(data) {

    /** addItemType: rows of [type] use [layoutResId]. */
    fun a(type: Int, layoutResId: Int) = addItemType(type, layoutResId)

    /** convert */
    abstract fun a(holder: VH, item: T)

    override fun convert(holder: VH, item: T) = a(holder, item)

    /** The adapter's list (data). */
    val a_4: MutableList<T> get() = data

    /** The item click listener (setOnItemClickListener). */
    var h: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
        set(value) {
            field = value
            setOnItemClickListener(value?.let { l -> OnItemClickListener { adapter, view, position -> l(adapter, view, position) } })
        }
}

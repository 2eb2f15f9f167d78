// Stands for the shrunk name of BaseRecyclerViewAdapterHelper's BaseQuickAdapter, as the project's
// adapters call it; it hands on to the served com.chad.library BaseQuickAdapter.
package d.a.a.a.a

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import d.a.a.a.a.a.d_2
import d.a.a.a.a.a.f_2

abstract class b<T, VH : BaseViewHolder>(layoutResId: Int, list: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(layoutResId, list) {

    /** convert */
    abstract fun a(holder: VH, item: T)

    override fun convert(holder: VH, item: T) = a(holder, item)

    /** The adapter's list (data). */
    val a_4: MutableList<T> get() = data

    /** setNewInstance: replaces the list, a null list empties it. */
    fun a(list: List<T>?) = setList(list)

    /** setNewInstance: the adapter takes [list] itself as its data. */
    fun b(list: MutableList<T>?) = setNewInstance(list)

    /** The item click listener (setOnItemClickListener): adapter, clicked view, position. */
    var h: ((b<*, *>, View, Int) -> Unit)? = null
        set(value) {
            field = value
            setOnItemClickListener(value?.let { l -> com.chad.library.adapter.base.listener.OnItemClickListener { _, v, p -> l(this, v, p) } })
        }

    /** hasHeaderLayout */
    fun p(): Boolean = hasHeaderLayout()

    /** getContext */
    fun m(): Context = context

    private val loadMore: f_2 by lazy {
        check(this is d_2) { "the adapter has no load-more module" }
        f_2(loadMoreModule)
    }

    /** The load-more module of an adapter that implements [d_2]. */
    fun n(): f_2 = loadMore
}

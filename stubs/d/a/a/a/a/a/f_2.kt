// Stands for the shrunk name of BaseRecyclerViewAdapterHelper's BaseLoadMoreModule, as the project
// calls it; it hands on to the served module.
package d.a.a.a.a.a

import com.chad.library.adapter.base.module.BaseLoadMoreModule

class f_2(private val module: BaseLoadMoreModule) {

    /** The load-more listener, called when the list reaches its end. */
    var a: (() -> Unit)? = null
        set(value) {
            field = value
            module.setOnLoadMoreListener { value?.invoke() }
        }

    /** isEnableLoadMore */
    fun a(enable: Boolean) {
        module.isEnableLoadMore = enable
    }

    /** loadMoreEnd: no more pages. */
    fun a() = module.loadMoreEnd()

    /** loadMoreComplete: this page is in, more may follow. */
    fun e() = module.loadMoreComplete()

    /** loadMoreFail */
    fun f() = module.loadMoreFail()
}

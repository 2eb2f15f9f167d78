/*
 * Base for binders of one item type: subclasses create their holder in onCreateViewHolder2 and
 * fill it in convert. The context field must be assigned before getContext is called, or
 * getContext throws.
 */
package adapter.binder

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseBinder<T, VH : BaseViewHolder> {
    @JvmField
    var context: Context? = null
    /**
     * Created on first use without locking, so concurrent first access from several threads is not
     * guarded.
     */
    val headers by lazy(LazyThreadSafetyMode.NONE) { ArrayList<T>() }
    val footers by lazy(LazyThreadSafetyMode.NONE) { ArrayList<T>() }

    fun getContext(): Context =
        context ?: throw IllegalStateException(
            """This $this has not been attached to BaseBinderAdapter yet.
                    You should not call the method before onCreateViewHolder().""".trimIndent()
        )

    abstract fun onCreateViewHolder2(parent: ViewGroup, viewType: Int): VH
    abstract fun convert(holder: VH, item: T)
}

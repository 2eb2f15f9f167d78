/*
 * Routes BaseBinder's onCreateViewHolder2 and convert hooks to the two abstract overloads of a, so
 * a subclass implements only those two; the no-argument a() returns getContext().
 */
package adapter.binder

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The item binder under its shrunk names: a(parent, viewType) makes the holder, a(holder, item)
 * binds it and a() is the context.
 */
abstract class a<T, VH : BaseViewHolder> : BaseBinder<T, VH>() {
    abstract fun a(parent: ViewGroup, viewType: Int): VH

    abstract fun a(holder: VH, item: T)

    fun a(): Context = getContext()

    override fun onCreateViewHolder2(parent: ViewGroup, viewType: Int): VH = a(parent, viewType)

    override fun convert(holder: VH, item: T) = a(holder, item)
}

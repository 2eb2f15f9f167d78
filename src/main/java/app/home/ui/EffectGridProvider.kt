/*
 * Binds a page of effects as a three-column grid. Each bind builds a fresh EffectItemProvider over
 * data.effectList, and a tap on a tile reaches clickListener as that tile's EffectData. When
 * showBackground is false, the page's item view has its background removed.
 */
package app.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import app.home.EffectPageData
import app.feature.result.EffectData
import adapter.binder.a

class EffectGridProvider : a<EffectPageData, BaseViewHolder>() {

    var clickListener: ((EffectData) -> Unit)? = null

    /**
     * The view is inflated without being attached to parent, because the RecyclerView adds it
     * itself.
     */
    override fun a(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.main_effect_item_view, parent, false)
        )
    }

    override fun a(holder: BaseViewHolder, data: EffectPageData) {
        val list = holder.getView(R.id.effect_list) as RecyclerView
        list.layoutManager = GridLayoutManager(a(), 3)
        // A new adapter and click listener are made on every bind and replace whatever adapter the
        // recycled list held.
        val adapter = EffectItemProvider()
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            handleItemClick(baseQuickAdapter, view, i)
        }
        adapter.setNewInstance(data.effectList)
        list.adapter = adapter
        if (!data.showBackground) {
            holder.itemView.background = null
        }
    }

    private fun handleItemClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        // Element i of data must be an EffectData, or the cast throws. A null listener ignores the
        // click.
        clickListener?.invoke(baseQuickAdapter.data[i] as EffectData)
    }

}

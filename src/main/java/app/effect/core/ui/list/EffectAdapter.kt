/*
 * Every row of the effect tab's list is a nested RecyclerView. Banner rows hold a
 * BaseBinderAdapter around the shared MainBannerItemBinder, and group rows hold a three-column
 * grid of TileAdapter tiles. convert gives each row its data: the banner list plus its page count,
 * or the group's tiles. Tile taps and load-more reach the page through the two listener
 * properties.
 */
package app.effect.core.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.effect.EffectItem
import app.feature.result.BannerList
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.home.banner.BannerAdapter
import com.prisanex.xeffect.ui.home.banner.BannerVideoControl
import com.prisanex.xeffect.ui.home.itembinder.MainBannerItemBinder
import com.prisanex.xeffect.R

/**
 * The effect tab's list: a [BannerList] row (the paging banner of MainBannerItemBinder) and [EffectGroup] rows (a grid of
 * entry tiles), each row spanning the whole width.
 */
class EffectAdapter(items: MutableList<Any>, private val lifecycle: Lifecycle) :
    BaseQuickAdapter<Any, BaseViewHolder>(0, items), LoadMoreModule {

    /** Drives the banner row: its pages, their count and the page on show. */
    val binder = BannerBinder()

    /** Called with the tapped entry tile. */
    var itemClickListener: ((EffectItem<*>) -> Unit)? = null

    /** Called when the list reaches its end. */
    var loadMoreListener: (() -> Unit)? = null

    init {
        // The listener property is read on each load-more, so loadMoreListener may be set after
        // construction.
        loadMoreModule.setOnLoadMoreListener { loadMoreListener?.invoke() }
        // Registers the one banner binder, shared by every banner row, as an observer of the given
        // lifecycle.
        lifecycle.addObserver(binder.itemBinder)
    }

    override fun getDefItemViewType(position: Int): Int =
        if (data[position] is BannerList) TYPE_BANNER else TYPE_GROUP

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The inner list stays out of nested scrolling, leaving vertical scrolling to the outer
        // list.
        list.isNestedScrollingEnabled = false
        if (viewType == TYPE_BANNER) {
            // The banner row's inner list holds a single BannerList item, so a vertical linear
            // layout shows just that one row.
            list.layoutManager = LinearLayoutManager(parent.context)
            list.adapter = BaseBinderAdapter().addItemBinder(BannerList::class.java, binder.itemBinder)
        } else {
            list.layoutManager = GridLayoutManager(parent.context, 3)
            list.adapter = TileAdapter()
        }
        return BaseViewHolder(list)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = grid.spanCount
            }
        }
    }

    /**
     * Holders are reused only for items of the same view type, so the casts match what
     * onCreateDefViewHolder built for that type.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        when (item) {
            is BannerList -> binder.bind(holder.itemView as RecyclerView, item)
            is EffectGroup -> ((holder.itemView as RecyclerView).adapter as TileAdapter).setItems(item.effects)
        }
    }

    private inner class TileAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        private var items: List<EffectItem<*>> = emptyList()

        fun setItems(list: List<EffectItem<*>>) {
            items = list
            // The whole tile grid is rebound each time its row is rebound.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.effect_entry_item, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = items[position]
            holder.getView<ImageView>(R.id.iv_content).setImageResource(item.resId)
            holder.getView<TextView>(R.id.tv_content).text = item.name
            holder.getView<View>(R.id.iv_hot).visibility = if (item.hot) View.VISIBLE else View.GONE
            // itemClickListener is read at tap time, so a listener set later still receives taps.
            holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
        }
    }

    /**
     * The banner row's parts, named as EffectFragment reaches them: the banner's binder, its pages
     * ([dataBridge]) and its video player control ([autoScroller]).
     */
    class BannerBinder {
        val itemBinder = MainBannerItemBinder()
        /**
         * The !! throws while the binder's bannerAdapter is still null, so read this only after
         * the binder has made that adapter.
         */
        val dataBridge: BannerAdapter get() = itemBinder.bannerAdapter!!
        val autoScroller: BannerVideoControl get() = itemBinder.bannerVideoControl
        val listener = SizeListener()

        fun bind(row: RecyclerView, banners: BannerList) {
            (row.adapter as BaseBinderAdapter).setList(listOf(banners))
            // Keeps the latest page count, taken from banners.entries on every bind.
            listener.onSizeChange(banners.entries.size)
        }
    }

    /** Told the banner's page count whenever it changes. */
    class SizeListener {
        /**
         * Starts at 0 and changes only through onSizeChange.
         */
        var size = 0
            private set

        fun onSizeChange(size: Int) {
            this.size = size
        }
    }

    companion object {
        private const val TYPE_BANNER = 1
        private const val TYPE_GROUP = 2
    }
}

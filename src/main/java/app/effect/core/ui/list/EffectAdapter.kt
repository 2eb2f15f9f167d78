package app.effect.core.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.effect.EffectItem
import app.feature.result.BannerItem
import app.feature.result.BannerList
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import d.a.a.a.a.a.d_2
import d.a.a.a.a.b

/**
 * The effect tab's list: a [BannerList] row (a paging banner) and [EffectGroup] rows (a grid of
 * entry tiles), each row spanning the whole width.
 */
class EffectAdapter(items: MutableList<Any>, private val lifecycle: Lifecycle) :
    b<Any, BaseViewHolder>(0, items), d_2 {

    /** Drives the banner row: its pages, their count and the page on show. */
    val binder = BannerBinder()

    /** Called with the tapped entry tile. */
    var itemClickListener: ((EffectItem<*>) -> Unit)? = null

    /** Called when the list reaches its end. */
    var loadMoreListener: (() -> Unit)? = null

    init {
        n().a = { loadMoreListener?.invoke() }
    }

    override fun getDefItemViewType(position: Int): Int =
        if (data[position] is BannerList) TYPE_BANNER else TYPE_GROUP

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.isNestedScrollingEnabled = false
        if (viewType == TYPE_BANNER) {
            list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            PagerSnapHelper().attachToRecyclerView(list)
            list.adapter = binder.dataBridge
            list.addOnScrollListener(binder.autoScroller)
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

    override fun a(holder: BaseViewHolder, item: Any) {
        when (item) {
            is BannerList -> binder.bind(item.entries)
            is EffectGroup -> ((holder.itemView as RecyclerView).adapter as TileAdapter).setItems(item.effects)
        }
    }

    private inner class TileAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        private var items: List<EffectItem<*>> = emptyList()

        fun setItems(list: List<EffectItem<*>>) {
            items = list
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
            holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
        }
    }

    /** The banner row's parts, named as EffectFragment reaches them. */
    class BannerBinder {
        val dataBridge = BannerPages()
        val autoScroller = AutoScroller()
        val listener = SizeListener()

        fun bind(entries: MutableList<BannerItem>) {
            dataBridge.a = entries
            dataBridge.notifyDataSetChanged()
            listener.onSizeChange(entries.size)
        }
    }

    /** The banner pages; [a] is the shown list. */
    class BannerPages : RecyclerView.Adapter<BaseViewHolder>() {
        var a: MutableList<BannerItem> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_syrovio_top_banner, parent, false))

        override fun getItemCount(): Int = a.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val cover = a[position].minVersion ?: 0
            if (cover != 0) holder.getView<ImageView>(R.id.iv_banner).setImageResource(cover)
        }
    }

    /** Keeps the page on show and the players of the pages that have one. */
    class AutoScroller : RecyclerView.OnScrollListener() {
        var currentPosition = 0
        val players = mutableMapOf<Int, Any?>()

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (position != RecyclerView.NO_POSITION) currentPosition = position
            }
        }
    }

    /** Told the banner's page count whenever it changes. */
    class SizeListener {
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

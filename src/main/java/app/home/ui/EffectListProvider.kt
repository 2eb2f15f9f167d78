/*
 * Binds a page of effects as a two-column grid of AI effect tiles, and picks one of two layouts
 * when the holder is created. After binding, a posted step works out a minimum height from the
 * screen size, a width-proportional band, the tab bar and the status bar, then stretches the item
 * view to at least that height. One shared EffectItemDecoration spaces the tiles, and a tap
 * reaches clickListener as the tapped EffectData.
 */
package app.home.ui

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrovio.xeffect.App
import com.prisanex.xeffect.R
import app.home.EffectPageData
import app.feature.result.EffectData
import app.ads.EffectTypes
import common.util.AppGlobals
import adapter.binder.a

class EffectListProvider : a<EffectPageData, BaseViewHolder>() {

    private val itemDecoration: RecyclerView.ItemDecoration = EffectItemDecoration()
    var clickListener: ((EffectData) -> Unit)? = null

    override fun a(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // If any one of the three EffectTypes flags is set, the quwan layout is used; otherwise
        // the AI layout is used.
        if (EffectTypes.useQuwanLayout || EffectTypes.quwanTheme || EffectTypes.quwanMode) {
            return BaseViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_effect_item_view_quwan, parent, false)
            )
        }
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.main_effect_item_view_ai, parent, false)
        )
    }

    override fun a(holder: BaseViewHolder, data: EffectPageData) {
        val list = holder.getView(R.id.effect_list) as RecyclerView
        list.layoutManager = GridLayoutManager(a(), 2)
        // A fresh AiEffectItemProvider is made on each bind and replaces the previous adapter of a
        // recycled list.
        val adapter = AiEffectItemProvider()
        // The click listener lambda forwards to handleItemClick.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            handleItemClick(baseQuickAdapter, view, i)
        }
        adapter.setNewInstance(data.effectList)
        list.adapter = adapter
        // The decoration is removed before it is added, so a reused list holds this instance only
        // once and its offsets do not stack.
        list.removeItemDecoration(itemDecoration)
        list.addItemDecoration(itemDecoration)
        // Stretch the item so the list fills the visible area below the tab bar
        list.post {
            // The posted runnable may run after the view has left the window; in that case nothing
            // is measured or resized.
            if (list.isAttachedToWindow) {
                // Example: on a 1080x2340 screen, 1080 / 360f * 288 = 864. With a 150 px tab
                // height, top is 2340 - 864 - 150 = 1326.
                val top =
                    AppGlobals.getScreenHeight(a()) - (AppGlobals.getScreenWidth(a()) / 360f * 288).toInt() - a().resources.getDimensionPixelSize(
                        R.dimen.main_page_tab_height
                    )
                // 通过反射获取 status_bar_height 的值
                var displaySize = -1
                // Looks up the status_bar_height id through reflection. If any step throws,
                // displaySize stays -1 and resultHeight becomes top - 1.
                try {
                    val c = Class.forName("com.android.internal.R\$dimen")
                    val o = c.newInstance()
                    val field = c.getField("status_bar_height")
                    val x = field[o].toString().toInt()
                    displaySize = a().resources.getDimensionPixelSize(x)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val resultHeight = top.plus(displaySize)
                // This only grows the item. A view that is already at least resultHeight tall
                // keeps its height.
                if (holder.itemView.height < resultHeight) {
                    holder.itemView.layoutParams.height = resultHeight
                    holder.itemView.requestLayout()
                }
            }
        }
    }

    private fun handleItemClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        // Element i of data must be an EffectData, or the cast throws. A null listener drops the
        // click.
        clickListener?.invoke(baseQuickAdapter.data[i] as EffectData)
    }

    /**
     * Sets spacing by the tile's column and row in the two-column grid, using its adapter
     * position.
     */
    class EffectItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // This cast relies on the list having a GridLayoutManager, which the bind sets before
            // the decoration is added.
            val manager = parent.layoutManager as GridLayoutManager
            val position = manager.getPosition(view)
            // Even positions are the left column and get 16 dp on the outer side and 6 dp on the
            // inner side; odd positions mirror this.
            if (position % 2 == 0) {
                outRect.left = AppGlobals.dp2px(App.appContext, 16f)
                outRect.right = AppGlobals.dp2px(App.appContext, 6f)
            } else {
                outRect.left = AppGlobals.dp2px(App.appContext, 6f)
                outRect.right = AppGlobals.dp2px(App.appContext, 16f)
            }
            // The first matching branch wins. With 3 items, position 1 gets the top-row spacing
            // although it is also second to last, and position 2 gets 5 dp on top and 16 dp below.
            when (position) {
                0, 1 -> {
                    outRect.top = AppGlobals.dp2px(App.appContext, 16f)
                    outRect.bottom = AppGlobals.dp2px(App.appContext, 5f)
                }

                manager.itemCount - 1, manager.itemCount - 2 -> {
                    outRect.top = AppGlobals.dp2px(App.appContext, 5f)
                    outRect.bottom = AppGlobals.dp2px(App.appContext, 16f)
                }

                else -> {
                    outRect.top = AppGlobals.dp2px(App.appContext, 5f)
                    outRect.bottom = AppGlobals.dp2px(App.appContext, 5f)
                }
            }
        }
    }

}

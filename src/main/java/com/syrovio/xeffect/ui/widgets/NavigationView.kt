/*
 * Builds five tabs in init in a fixed order, each an inflated item with equal width. items maps
 * each menu id to its view in insertion order. A click goes through setSelectedId, which sets
 * isSelected on every item and then notifies the listener. The red dot's visibility is both the
 * badge and the checked state, so setItemChecked, setRedDotVisibility and isItemChecked all act on
 * the same view.
 */
package com.syrovio.xeffect.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prisanex.xeffect.R

/**
 * Bottom tab bar of the main screen. Its items are built from the five menu item ids; each item
 * has an icon, a title and a red dot. The dot doubles as the item's checked marker: a tab shows it
 * until the user has opened that tab once.
 */
class NavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * LinkedHashMap keeps the tabs' left-to-right order when setSelectedId walks them.
     */
    private val items = LinkedHashMap<Int, View>()
    private var selectedListener: ((Int) -> Unit)? = null
    /**
     * Stays NO_ID until the first valid selection, and getSelectedId returns that until then.
     */
    private var selectedId = View.NO_ID

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addItem(R.id.menu_item_effect, R.string.tab_effect)
        addItem(R.id.menu_item_wallpaper, R.string.tab_wallpaper)
        addItem(R.id.menu_item_money, R.string.tab_money)
        addItem(R.id.menu_item_video, R.string.tab_video)
        addItem(R.id.menu_item_mine, R.string.tab_mine)
    }

    private fun addItem(id: Int, titleRes: Int) {
        // attachToRoot is false because addView below adds the item with its own weighted params.
        val item = LayoutInflater.from(context).inflate(R.layout.navigation_tab_item, this, false)
        item.id = id
        item.findViewById<TextView>(R.id.tab_item_title).setText(titleRes)
        item.setOnClickListener { setSelectedId(id) }
        // Width 0 with weight 1 makes the visible items share the width equally; an item set GONE
        // gives up its share.
        addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        items[id] = item
    }

    fun setSelectedListener(listener: (Int) -> Unit) {
        selectedListener = listener
    }

    /**
     * Marks the item as the current tab and reports its id to the listener.
     */
    fun setSelectedId(id: Int) {
        // An unknown id changes nothing and does not call the listener.
        if (!items.containsKey(id)) {
            return
        }
        selectedId = id
        for ((itemId, item) in items) {
            item.isSelected = itemId == id
        }
        // Also fires when the same tab is chosen again and when setSelectedId is called from code.
        selectedListener?.invoke(id)
    }

    fun getSelectedId(): Int = selectedId

    /**
     * INVISIBLE keeps the item's slot in the bar, GONE removes it.
     */
    fun showTabItem(id: Int, visibility: Int) {
        items[id]?.visibility = visibility
    }

    fun setTitle(id: Int, title: CharSequence) {
        items[id]?.findViewById<TextView>(R.id.tab_item_title)?.text = title
    }

    fun setRedDotVisibility(id: Int, visible: Boolean) {
        items[id]?.findViewById<ImageView>(R.id.tab_item_red_dot)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * False for an unknown id, since a missing item compares as null.
     */
    fun isItemChecked(id: Int): Boolean =
        items[id]?.findViewById<ImageView>(R.id.tab_item_red_dot)?.visibility == View.VISIBLE

    /**
     * Checked means a visible dot: setItemChecked(id, false) hides the dot, and isItemChecked then
     * returns false.
     */
    fun setItemChecked(id: Int, checked: Boolean) {
        setRedDotVisibility(id, checked)
    }
}

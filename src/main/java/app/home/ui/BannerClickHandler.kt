/*
 * Handles a banner page tap: an item with a null title is ignored, and an item with content goes
 * to the binder's item click listener if one is set.
 */
package app.home.ui

import app.feature.result.BannerItem
import com.prisanex.xeffect.ui.home.itembinder.MainBannerItemBinder

class BannerClickHandler(val binder: MainBannerItemBinder) :
    (Int, BannerItem) -> Unit {
    override fun invoke(
        position: Int,
        item: BannerItem,
    ) {
        if (item.title == null) {
            return
        }
        if (item.content != null) {
            binder.itemClickListener?.invoke(item)
        }
    }
}

/*
 * Declares only the removal callback; what becomes of the image is up to the listener given to the
 * strip's adapter.
 */
package com.prisanex.xeffect.ui.album

import app.feature.event.model.ImageItem

/** Callbacks of the selection strip's adapter. */
interface SelectedAdapter {

    /** The delete button of a selected image was tapped. */
    interface OnRemoveItemListener {
        fun onRemoveItem(imageItem: ImageItem)
    }
}

/*
 * Puts the theme's selectableItemBackground in the foreground, so the ripple draws over the
 * children, and makes the layout clickable so it takes touches.
 */
package com.nordelor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout

/** A button made of a group of views that shows the system ripple when touched. */
class RippleRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        val value = TypedValue()
        // A theme with no such attribute, or with a value that is not a resource, leaves the
        // foreground unset.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true) && value.resourceId != 0) {
            foreground = context.getDrawable(value.resourceId)
        }
        isClickable = true
    }
}

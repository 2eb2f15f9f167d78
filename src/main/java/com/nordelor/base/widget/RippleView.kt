/*
 * Puts the theme's selectableItemBackground over the text as a foreground and makes the view
 * clickable. When no style attribute is given, the view falls back to textViewStyle, like a plain
 * TextView.
 */
package com.nordelor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/** A text row or button that shows the system ripple when touched. */
class RippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val value = TypedValue()
        // A missing or non-resource attribute leaves no foreground, but the view is still made
        // clickable.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true) && value.resourceId != 0) {
            foreground = context.getDrawable(value.resourceId)
        }
        isClickable = true
    }
}

/*
 * A withdraw-page good cell: setting price rewrites its price text in yuan, and setting lock dims
 * the whole cell. mId and position are one stored value under two names.
 */
package com.nordelor.libcoolmoney.ui.withdraw

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.prisanex.xeffect.R
import java.text.DecimalFormat

/**
 * One good of the withdraw page: its cash amount (the price in coins, 10000 a yuan), selected
 * (the view's selected state) or locked (greyed). [mId] is the good's position in the page's list.
 */
class GoodButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * -1 until a position is set.
     */
    var mId = -1
    /**
     * Reads and writes mId; the two names never differ.
     */
    var position: Int
        get() = mId
        set(value) {
            mId = value
        }

    var price = 0.0
        set(value) {
            field = value
            // Coins become yuan with at most two decimals and no trailing zeros, e.g. 15000 →
            // "1.5", 10000 → "1", 12345 → "1.23".
            findViewById<TextView>(R.id.withdraw_good_tv_price).text = context.getString(R.string.withdraw_good_price, DecimalFormat("0.##").format(value / 10000.0))
        }

    var lock = false
        set(value) {
            field = value
            // Half opacity when locked; this only changes the look and does not block clicks.
            alpha = if (value) 0.5f else 1f
        }
}

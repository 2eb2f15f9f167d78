/*
 * One day's cell of the sign-in row: it inflates its layout into itself, shows a coin text, and
 * shows or hides a signed mark. The same signed flag also selects the cell's layout.
 */
package com.nordelor.libcoolmoney.ui.signin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.nordelor.libcoolmoney.R

/** One day of the sign-in dialog's row: the day's coins, and a mark once it is signed. */
class SignInItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.quaverix_sign_in_item_view, this)
    }

    fun setCoinText(coins: String) {
        findViewById<TextView>(R.id.tv_coin).text = coins
    }

    fun setSignState(signed: Boolean) {
        // INVISIBLE rather than GONE keeps the mark's space, so the cell's size does not change
        // when it is signed.
        findViewById<View>(R.id.iv_signed).visibility = if (signed) View.VISIBLE else View.INVISIBLE
        // The selected state lets state-dependent drawables in the layout switch between signed
        // and unsigned looks.
        findViewById<View>(R.id.rl_sign_in_layout).isSelected = signed
    }
}

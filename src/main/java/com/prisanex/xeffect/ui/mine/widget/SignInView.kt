/*
 * A sign-in card that inflates its layout and shows a streak count starting at 0. It forwards
 * button taps to signInBtnClick. setCurrentDay updates the streak text and the progress bar, and
 * on day 3 it shows the all-done text and hides the gift and the button. setTodaySigned switches
 * the button between enabled and its already-signed state.
 */
package com.prisanex.xeffect.ui.mine.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R

typealias SignInListener = (() -> Unit)

class SignInView : ConstraintLayout {

    // Called on each tap of the sign-in button, if it is set.
    var signInBtnClick: SignInListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // When context is null, nothing is inflated.
        context?.let {
            inflate(it, R.layout.sign_in_view, this)

            background = ContextCompat.getDrawable(it, R.drawable.mine_item_sign_in_bg)
            findViewById<TextView>(R.id.sign_in_tv_continuous).text =
                it.getString(R.string.sign_in_continuous_tips).format(0)
            //签到按钮点击

            findViewById<RippleView>(R.id.sign_in_btn).setOnClickListener {
                signInBtnClick?.invoke()
            }
        }
    }

    // The day maps to progress index day-1, so day 2 marks the second node. Day 0 gives -1, which
    // the progress bar ignores and keeps its previous state.
    fun setCurrentDay(day: Int) {
        findViewById<TextView>(R.id.sign_in_tv_continuous).text =
            context.getString(R.string.sign_in_continuous_tips).format(day)

        if (day != 3) {
            findViewById<TextView>(R.id.sign_in_tv_tips).text =
                context.getString(R.string.sign_in_tips).format(3)
        } else {
            findViewById<TextView>(R.id.sign_in_tv_tips).text =
                context.getText(R.string.sign_in_all_done)
            findViewById<ImageView>(R.id.sign_in_iv_gift).isVisible = false
            findViewById<RippleView>(R.id.sign_in_btn).isVisible = false
        }
        findViewById<MultiNodeProgress>(R.id.sign_in_progress_bar).setCurrentProgress(
            day - 1
        )
    }

    //是否今天签到了，
    fun setTodaySigned(signed: Boolean) {
        // Once signed, the button is disabled and its label changes to the already-signed text.
        findViewById<RippleView>(R.id.sign_in_btn).isEnabled = !signed
        findViewById<RippleView>(R.id.sign_in_btn).setText(
            if (signed) {
                context.getText(R.string.already_signed_in_today)
            } else {
                context.getText(R.string.sign_in)
            }
        )
    }
}

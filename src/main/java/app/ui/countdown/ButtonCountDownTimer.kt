/*
 * Counts down on a CountingDisplayButton once a second, then swaps its countdown text for its
 * finished view.
 */
package app.ui.countdown

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
class ButtonCountDownTimer(private val button: CountingDisplayButton, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        button.finishedView?.visibility = View.VISIBLE
        // INVISIBLE keeps the text's space, so the layout does not shift.
        button.countdownText?.visibility = View.INVISIBLE
    }

    override fun onTick(millisUntilFinished: Long) {
        // Rounds up: 2500 ms left shows 3 and 999 ms shows 1, so 0 is never shown.
        if (button.shouldShowCountDownText) {
            val sec =
                millisUntilFinished / 1000 + 1
            button.countdownText?.text = sec.toString()
        }
    }
}

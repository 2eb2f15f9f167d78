package core.app.effect.base.timer

import android.os.CountDownTimer
import android.view.View
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton

/**
 * Counts a counting button down: each tick shows the seconds left (rounded up, when the button
 * shows its count); at the end the close icon shows and the count hides.
 */
class CountingTimer(
    private val button: CountingDisplayButton,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        if (button.showCountText) {
            button.countTextView?.text = ((millisUntilFinished + 999) / 1000).toString()
        }
    }

    override fun onFinish() {
        button.hintView?.visibility = View.VISIBLE
        button.countTextView?.visibility = View.INVISIBLE
    }
}

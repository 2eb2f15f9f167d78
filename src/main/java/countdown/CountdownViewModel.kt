/*
 * Models a ten-second countdown: an inner CountDownTimer writes the whole seconds left to
 * secondsLeft on each tick and sets the finished flag and event at the end. Clearing the view
 * model cancels the timer.
 */
package countdown

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import lib.suite.money.task.CoinTask

class CountdownViewModel : ViewModel() {
    var task: CoinTask? = null
    var remaining = 0
    var finished = false
    val tapCount = MutableLiveData<Int>(0)
    val secondsLeft = MutableLiveData<Int>(0)
    val finishedEvent = MutableLiveData<Boolean>()
    var timer: Ticker? = Ticker()

    /**
     * Counts 10000 ms down in 1000 ms steps. Integer division drops fractions, so a tick at 7400
     * ms left shows 7.
     */
    inner class Ticker : CountDownTimer(10000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            secondsLeft.value = (millisUntilFinished / 1000).toInt()
        }

        override fun onFinish() {
            finished = true
            finishedEvent.postValue(true)
        }
    }

    override fun onCleared() {
        timer?.cancel()
        timer = null
    }

    /**
     * Returns false when there is no task, otherwise true unless status is 3. The !! throws if the
     * status LiveData holds no value.
     */
    fun canRetry(): Boolean {
        val current = task
        if (current == null) {
            return false
        }
        // status 3: the task is out of times
        return current.status.value!! != 3
    }
}

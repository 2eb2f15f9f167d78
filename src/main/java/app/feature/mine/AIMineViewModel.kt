/*
 * Runs the daily sign-in: signInManual reads a time from App.realTimeProvider on the IO dispatcher
 * and compares it with the last sign-in held by SignInStore. It then resets or extends the
 * consecutive-day count in prefs and posts the outcome to LiveData from the background thread.
 */
package app.feature.mine

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syrovio.xeffect.App
import core.sdk.common.util.ToastUtil
import com.prisanex.xeffect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

class AIMineViewModel(app: Application) : AndroidViewModel(app) {

    val signInStore = SignInStore(app.applicationContext)
    /**
     * Both start at -1 until a sign-in attempt posts a value; signInStatus becomes 1 when already
     * signed in today, otherwise 0 or 2.
     */
    val consecutiveDays = MutableLiveData(-1)
    val signInStatus = MutableLiveData(-1)
    val signInSuccess = MutableLiveData(false)

    fun signInManual() {
        viewModelScope.launch(Dispatchers.IO) {
            val serverTime = App.realTimeProvider.get() ?: 0
            // A null time from the provider also becomes 0, so either case shows the failure toast
            // on the main thread and stores nothing.
            if (serverTime == 0L) {
                viewModelScope.launch(Dispatchers.Main) {
                    ToastUtil.show(R.string.sign_in_fail, 0)
                }
                return@launch
            }
            // isSameDay also answers true when serverTime is earlier than the stored time, so such
            // a call reports 1 without touching the count.
            if (signInStore.isSameDay(serverTime)) {
                signInStatus.postValue(1)
                return@launch
            }

            // 判断是否连续
            if (signInStore.getLastSignInTime() != -1L) {
                val calendar = Calendar.getInstance()
                calendar.time = Date(serverTime)
                val serverTimeDay = calendar.get(Calendar.DAY_OF_YEAR)
                val serverTimeYear = calendar.get(Calendar.YEAR)
                val isYearAbnormal = if (signInStore.getLastSignInTime() != -1L && serverTime >= signInStore.getLastSignInTime()) {
                    calendar.time = Date(signInStore.getLastSignInTime())
                    // the day after the last sign-in, also across a change of year
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    // Example: with the last sign-in on Dec 31 and a server time of Jan 1 next
                    // year, the shifted calendar is Jan 1, the years match and day 1 is not past
                    // 1, so the count continues; Jan 3 gives 3 > 1 and breaks it.
                    val isAbnormal = serverTimeYear != calendar.get(Calendar.YEAR) || serverTimeDay > calendar.get(Calendar.DAY_OF_YEAR)
                    isAbnormal
                } else {
                    true
                }
                if (isYearAbnormal) {
                    // The count is reset to 0 so the increment below restarts it at 1.
                    signInStore.prefs.putInt(signInStore.consecutiveDayKey, 0, apply = false)
                    signInStore.prefs.putLong(signInStore.signInTimeKey, -1L)
                }
            } else {
                signInStore.prefs.putInt(signInStore.consecutiveDayKey, 0, apply = false)
                signInStore.prefs.putLong(signInStore.signInTimeKey, -1L)
            }
            signInStore.prefs.putLong(signInStore.signInTimeKey, serverTime)
            val status = if (signInStore.isSameDay(serverTime)) 2 else 0
            signInStatus.postValue(status)
            val consecutive = signInStore.prefs.getInt(signInStore.consecutiveDayKey, 0) + 1
            signInStore.prefs.putInt(signInStore.consecutiveDayKey, consecutive, apply = false)
            consecutiveDays.postValue(consecutive)
            signInSuccess.postValue(true)
        }
    }
}

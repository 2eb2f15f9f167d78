package lib.money.core.data.task

import android.content.Context
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import lib.suite.money.task.CoinTask

/**
 * A day of the sign-in run: types 31-37 are days 1-7, 38 a day after them (see SignInAwardTable).
 * Signing in takes its award; it is done (3) once signed that day.
 */
class SignInTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)

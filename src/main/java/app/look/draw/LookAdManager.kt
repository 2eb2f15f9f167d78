/*
 * A CoinTask whose reportPosition override does nothing; everything else comes from CoinTask.
 */
package app.look.draw

import android.content.Context
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import lib.suite.money.task.CoinTask
class LookAdManager(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity) {

    override fun reportPosition() {
    }
}

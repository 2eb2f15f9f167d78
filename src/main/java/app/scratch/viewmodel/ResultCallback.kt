/*
 * Task completion handler that opens the scratch play dialog whether or not there is a result or
 * error.
 */
package app.scratch.viewmodel

import com.nordelor.libcoolmoney.api.entity.ActivityResult

class ResultCallback(val owner: ScratchViewModel) : ((ActivityResult?, Throwable?) -> Unit) {
    override fun invoke(result: ActivityResult?, error: Throwable?) {
        owner.openScratchDialog()
    }

}

/*
 * Activity-scoped LiveData flags; InfoFlowFragment sets contentImpressed to true when feed content
 * is shown.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LsInfoFlowViewModel : ViewModel() {
    @JvmField
    val contentImpressed = MutableLiveData<Boolean>()

    @JvmField
    val statusFlag = MutableLiveData<Boolean>()
}

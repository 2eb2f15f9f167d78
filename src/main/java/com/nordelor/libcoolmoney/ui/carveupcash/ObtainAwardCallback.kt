/*
 * Writes a reward callback's outcome into the given LiveData: the first award, an
 * IllegalStateException when the award list is empty, or the reported error.
 */
package com.nordelor.libcoolmoney.ui.carveupcash

import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.entity.Award
import coolsdk.lib.money.net.result.Resource as LoadResult

class ObtainAwardCallback(private val data: MutableLiveData<LoadResult<Award>>) :
    (ActivityResult?, Throwable?) -> Unit {
    /**
     * Uses setValue, so it must be invoked on the main thread.
     */
    override fun invoke(first: ActivityResult?, second: Throwable?) {
        if (first != null) {
            val award = first.awards.firstOrNull()
            if (award != null) {
                data.value = LoadResult(award)
            } else {
                data.value = LoadResult(IllegalStateException("Activity result contains no award") as Throwable)
            }
        } else {
            data.value = LoadResult(second as Throwable)
        }
    }
}

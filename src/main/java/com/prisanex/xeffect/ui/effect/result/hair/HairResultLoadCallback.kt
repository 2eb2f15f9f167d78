/*
 * Posts the loaded effect list, possibly null, into the view model's listLiveData, so it can run
 * off the main thread; the error is ignored.
 */
package com.prisanex.xeffect.ui.effect.result.hair

import com.prisanex.xeffect.data.EffectBean
import com.prisanex.xeffect.data.hair.HairColorEffect

class HairResultLoadCallback(private val viewModel: HairResultViewModel) :
    ((List<EffectBean<HairColorEffect>>?, Throwable?) -> Unit) {
    override fun invoke(list: List<EffectBean<HairColorEffect>>?, error: Throwable?) {
        viewModel.listLiveData.postValue(list)
    }
}

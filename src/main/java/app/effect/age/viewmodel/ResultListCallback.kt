/*
 * Posts each received item list, which may be null, to dataListLiveData; posting lets the callback
 * run off the main thread.
 */
package app.effect.age.viewmodel

import com.prisanex.xeffect.model.DataBean as EffectItem
import base.app.module.effect.young.YoungBean as AgeInfo

class ResultListCallback(private val viewModel: AgeEffectViewModel) :
    (List<EffectItem<AgeInfo>>?, Throwable?) -> Unit {
    override fun invoke(data: List<EffectItem<AgeInfo>>?, error: Throwable?) {
        viewModel.dataListLiveData.postValue(data)
    }
}

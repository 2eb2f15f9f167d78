/*
 * Callback that posts the loaded aging list to the view model's listData with postValue, so it may
 * run off the main thread.
 */
package com.prisanex.xeffect.ui.effect.result.aging

import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.model.aging.AgeBean

class AgingLoadListCallback(private val viewModel : AgingResultViewModel) : Function2<List<DataBean<AgeBean>>?, Throwable?, Unit> {
    override fun invoke(list: List<DataBean<AgeBean>>?, error: Throwable?) {
        viewModel.listData.postValue(list)
    }
}

/*
 * Callback for a list load: posts the list, possibly null, to the view model's listData with
 * postValue, so it may run on any thread.
 */
package com.prisanex.xeffect.ui.cutout.core

import shared.app.main.ui.cutout.result.CutoutResultViewModel
import shared.app.main.ui.cutout.result.ResultItem
import com.prisanex.xeffect.model.DataBean
class LoadListDataCallback(val viewModel: CutoutResultViewModel) :
    Function2<List<DataBean<ResultItem>>?, Throwable?, Unit> {
    override fun invoke(
        data: List<DataBean<ResultItem>>?,
        e: Throwable?,
    ) {
        viewModel.listData.postValue(data)
    }
}

/*
 * Ends the loading state when the category load finishes and posts the received list, null
 * included, to categoryListLiveData for the fragment's observer.
 */
package com.prisanex.xeffect.ui.effect.result.filter

import com.prisanex.xeffect.data.DataGroup
import com.prisanex.xeffect.data.filter.FilterInfo

class LoadListDataCallback(private val viewModel: FilterResultViewModel) :
    Function2<List<DataGroup<FilterInfo>>?, Throwable?, Unit> {
    override fun invoke(t: List<DataGroup<FilterInfo>>?, throwable: Throwable?) {
        viewModel.loadingLiveData.setValue(false)
        viewModel.categoryListLiveData.postValue(t)
    }
}

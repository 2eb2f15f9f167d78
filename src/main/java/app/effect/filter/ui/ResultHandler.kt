package app.effect.filter.ui

import app.effect.CartoonCategoryBean
import app.effect.data.EffectData

class ResultHandler(val viewModel: EffectViewModel) :
    (List<CartoonCategoryBean<EffectData>>?, Throwable?) -> Unit {
    override fun invoke(
        result: List<CartoonCategoryBean<EffectData>>?,
        error: Throwable?
    ) {
        // The error is ignored. Loading is cleared, and the result is posted even when null.
        viewModel.loading.value = false
        viewModel.dataList.postValue(result)
    }

}

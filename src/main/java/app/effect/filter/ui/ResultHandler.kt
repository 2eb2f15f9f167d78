package app.effect.filter.ui

import app.effect.CartoonCategoryBean
import app.effect.data.EffectData

class ResultHandler(val viewModel: EffectViewModel) :
    (List<CartoonCategoryBean<EffectData>>?, Throwable?) -> Unit {
    override fun invoke(
        result: List<CartoonCategoryBean<EffectData>>?,
        error: Throwable?
    ) {
        // Loading is cleared; a failed load (no list) keeps the categories the page has.
        viewModel.loading.value = false
        if (result != null) viewModel.dataList.postValue(result)
    }

}

package app.aging.result

import app.effect.EffectItem
internal class ResultListCallback(private val viewModel: AgingResultViewModel) :
    (List<EffectItem>?, Throwable?) -> Unit {
    override fun invoke(list: List<EffectItem>?, e: Throwable?) {
        // The error is ignored; the list, even null, is posted as is.
        viewModel.listData.postValue(list)
    }
}

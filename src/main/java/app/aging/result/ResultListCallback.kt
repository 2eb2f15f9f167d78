/*
 * Turns the list-and-error callback into a postValue on listData, passing the list through even
 * when it is null and ignoring the error argument.
 */
package app.aging.result

import com.prisanex.xeffect.model.DataBean as EffectItem
import com.prisanex.xeffect.model.aging.AgeBean
internal class ResultListCallback(private val viewModel: EffectResultViewModel) :
    (List<EffectItem<AgeBean>>?, Throwable?) -> Unit {
    override fun invoke(list: List<EffectItem<AgeBean>>?, e: Throwable?) {
        viewModel.listData.postValue(list)
    }
}

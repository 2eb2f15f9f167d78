/*
 * Posts the list to cutoutList only when it has more than two items; errors and shorter lists are
 * dropped.
 */
package app.cutout.result

import com.prisanex.xeffect.model.DataBean as EffectItem
class ResultListUpdater(private val viewModel: ResultViewModel) :
    ((List<EffectItem<CutoutBean>>?, Throwable?) -> Unit) {

    override fun invoke(t: List<EffectItem<CutoutBean>>?, u: Throwable?) {
        if (t != null && t.size > 2) {
            viewModel.cutoutList.postValue(t)
        }
    }
}

/*
 * Forwards a loaded effect list to the view model's templates with postValue only when it holds
 * more than two items; null lists and errors are ignored.
 */
package app.effect.list

import app.cutout.result.CutoutBean
import com.prisanex.xeffect.model.DataBean as EffectItem

class ResultListObserver(private val viewModel: EffectViewModel): (List<EffectItem<CutoutBean>>?, Throwable?) -> Unit {
         override fun invoke(value: List<EffectItem<CutoutBean>>?, e: Throwable?) {
             if (value != null) {
                 if (value.size > 2)
                     viewModel.templates.postValue(value)
             }
         }
    }

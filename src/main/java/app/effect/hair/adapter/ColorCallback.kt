/*
 * Used as the colour loader's callback. A non-null list is posted to colorList with postValue,
 * which may be called from any thread; the error is ignored.
 */
package app.effect.hair.adapter

import com.prisanex.xeffect.model.DataBean
import com.syrovio.xeffect.data.color.ColorItem
import com.syrovio.xeffect.ui.effect.result.haircolor.HairResultViewModel

/** Hands the loaded hair-colour list to the screen; a failed load (no list) leaves the local colours. */
class ColorCallback(private val viewModel: HairResultViewModel) : (List<DataBean<ColorItem>>?, Throwable?) -> Unit {
    override fun invoke(list: List<DataBean<ColorItem>>?, error: Throwable?) {
        if (list != null) viewModel.colorList.postValue(list)
    }
}

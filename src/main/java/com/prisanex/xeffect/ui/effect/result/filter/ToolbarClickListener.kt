/*
 * Handles the two title bar buttons of FilterResultFragment by type code. Type 0 goes back through
 * the activity. Type 1 saves the current image, logs the save with the selected filter's id and
 * opens AppExitAdActivity with the image URL.
 */
package com.prisanex.xeffect.ui.effect.result.filter

import android.view.View
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.statistic.EffectStatistics
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.main.AppExitAdActivity

class ToolbarClickListener(private val type: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                (target as FilterResultFragment).activity?.onBackPressed()
            }
            1 -> {
                with(target as FilterResultFragment) {
                    // A tap while the result view is loading does nothing.
                    if (!(findCachedView(R.id.filter_result_view) as EffectResultView)
                            .loading
                    ) {
                        saveImage(mViewModel.imageLiveData.value)
                        // getOrNull keeps out-of-range indexes from throwing: with two categories
                        // and selectedIndex 5, the logged id is null.
                        val category =
                            mViewModel.categoryListLiveData.value?.getOrNull(
                                mViewModel.selectedIndex
                            )
                        val dataBean = category?.list?.getOrNull(mViewModel.selectedItem)
                        EffectStatistics.onSaveClick("3", dataBean?.id)
                        AppExitAdActivity.start(
                            App.getAppContext(), 3,
                            mViewModel.imageLiveData.value
                        )
                    }
                }
            }
        }
    }

}

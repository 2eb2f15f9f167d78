/*
 * Maps a load task's start, error and result onto ResultViewModel's LiveData through .value, which
 * must be set on the main thread.
 */
package app.cutout.result

import com.prisanex.xeffect.R
import app.model.EffectTool
class ResultLoadCallback(
    private val owner: ResultViewModel
) : EffectTool.LoadTaskListener<SaveResult> {
    override fun onError(e: Throwable?) {
        owner.saving.value = false
        owner.errorMessage.value = owner.application.getString(R.string.effect_error_dlg_load_error)
    }

    override fun onStart() {
        owner.saving.value = true
    }

    override fun onResult(result: SaveResult) {
        // Only success clears busy; onError leaves it unchanged.
        owner.busy = false
        owner.saving.value = false
        owner.resultBitmap.value = result.bitmap
    }
}

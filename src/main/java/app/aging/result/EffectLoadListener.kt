/*
 * Connects an effect load task to EffectResultViewModel. Start turns loading on, and an error
 * turns it off and sets a localized message chosen by the error type. A result sets both the shown
 * URL and originalUrl.
 */
package app.aging.result

import com.prisanex.xeffect.R
import app.effect.check.NoFaceException
import app.effect.model.EffectLoadError
import app.effect.model.EffectResult
import app.model.EffectTool
internal class EffectLoadListener(private val viewModel: EffectResultViewModel) :
    EffectTool.LoadTaskListener<EffectResult> {
    override fun onStart() {
        viewModel.loadingState.value = true
    }

    override fun onError(error: Throwable?) {
        if (error is EffectLoadError) {
            val reason = error.reason
        }
        viewModel.loadingState.value = false
        // A missing-face error gets its own message; every other error, including null, gets the
        // generic load error.
        if (error is NoFaceException) {
            viewModel.errorMessage.value =
                viewModel.application.getString(R.string.effect_error_no_face_error)
        } else {
            viewModel.errorMessage.value =
                viewModel.application.getString(R.string.effect_error_dlg_load_error)
        }
    }

    override fun onResult(result: EffectResult) {
        viewModel.imageUrl.value = result.url
        // originalUrl is set as well, so releasing compare in the fragment shows this result;
        // loadingState is not cleared here.
        viewModel.originalUrl = (result.url)
    }
}

/*
 * Feeds an effect load task's progress into AgeEffectViewModel: start raises the loading flag, a
 * result publishes the image URL, and an error clears loading and posts a message.
 */
package app.effect.age.viewmodel

import com.prisanex.xeffect.R

import app.model.EffectTool
import com.syrovio.xeffect.faceapi.entity.EffectReportDTO as EffectLoadResult
import app.effect.check.NoFaceException
/**
 * 特效加载回调
 */
class EffectLoadCallback(private val viewModel: AgeEffectViewModel) :
    EffectTool.LoadTaskListener<EffectLoadResult> {

    override fun onResult(result: EffectLoadResult) {
        val effectResult = result as EffectLoadResult
        // Setting the value fires the fragment's path observer, which shows the image and clears
        // loading; resultPicPath lets compare-release restore this result.
        viewModel.pathLiveData.value = effectResult.result_image_url
        // 保存结果图像路径
        viewModel.resultPicPath = effectResult.result_image_url
    }

    override fun onStart() {
        viewModel.loadingLiveData.value = true
    }

    override fun onError(e: Throwable?) {
        viewModel.loadingLiveData.value = false
        // Any other throwable, null included, gets the generic load-error text.
        if (e is NoFaceException) {
            viewModel.messageLiveData.value =
                viewModel.app.getString(R.string.effect_error_no_face_error)
        } else {
            viewModel.messageLiveData.value =
                viewModel.app.getString(R.string.effect_error_dlg_load_error)
        }
    }
}

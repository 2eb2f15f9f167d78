/*
 * Passes CameraView callbacks to the preview fragment and to the CameraViewModel scoped to the
 * fragment's activity, looked up anew on each event.
 */
package app.camera.preview

import androidx.lifecycle.ViewModelProvider
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult

/**
 * The preview's camera events: a taken picture is shown at once and then decoded and saved by the
 * host's CameraViewModel; a failed capture ends the taking-picture state.
 */
class PreviewCameraListener(private val fragment: CameraPreviewFragment) : CameraListener() {

    private fun viewModel(): CameraViewModel =
        ViewModelProvider(fragment.requireActivity()).get(CameraViewModel::class.java)

    override fun onPictureTaken(result: PictureResult) {
        // A picture that arrives after the fragment's view is gone is ignored entirely.
        if (fragment.view == null) {
            return
        }
        fragment.showPicturePreview(result)
        val viewModel = viewModel()
        // The view model is fetched before the asynchronous decode, so the callback does not touch
        // the fragment again.
        result.toBitmap { bitmap -> viewModel.handleTakePicture(result, bitmap) }
    }

    override fun onCameraError(exception: CameraException) {
        // Only while attached, because requireActivity inside viewModel throws otherwise.
        if (fragment.activity != null) {
            viewModel().finishTakingPicture()
        }
    }
}

/*
 * Shows the picture at the shared view model's picturePath and, when the crop button is tapped,
 * crops the photo view off the main thread. It then hands the result to the view model and logs an
 * analytics event chosen by entrance index. The title bar acts as the back button. The view model
 * is assigned in onViewCreated, which must run before the crop button can fire, since onCropClick
 * reads it.
 */
package app.camera.preview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ViewIds
import app.analytics.Analytics
import app.effects.EffectConst
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import com.prisanex.xeffect.R
import common.util.LogPrint
import shared.base.ui.statusbar.StatusBarUtil
import com.bumptech.glide.Glide
import java.io.File
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CropFragment : Fragment() {

    private lateinit var viewModel: CameraViewModel

    @Suppress("UNUSED_PARAMETER")
    fun onCropClick(view: View) {
        // Marks the view model busy before the crop starts; doFinally clears it again, whether the
        // crop succeeds or fails.
        viewModel.isTakingPicture.value = true

        val cropPhotoView: View = requireView().findViewById(ViewIds.crop_photo_view)
        // Single.create passes its emitter to cropView, which must call onSuccess or onError on
        // it; until it does, or the subscription is disposed, doFinally never runs and
        // isTakingPicture stays true.
        val disposable = Single.create<String?> {
            viewModel.cropView(cropPhotoView, it)
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                viewModel.finishTakingPicture()
            }
            .subscribe(
                {
                    viewModel.onPictureCropped(it!!)
                },
                {
                    LogPrint.e(EffectConst.TAG, "照片裁剪失败，path = $it")
                }
            )

        // The container is created on first use and lives in the activity-scoped view model, so it
        // tracks crops beyond this fragment's view; each tap adds another subscription to it.
        if (viewModel.disposable == null) {
            viewModel.disposable = CompositeDisposable()
        }
        viewModel.disposable?.add(disposable)

        // 按入口上报裁剪事件
        val eventId: String = when(viewModel.entranceIndex){
            0-> "1"
            1-> "3"
            2-> "2"
            3-> "4"
            4-> "5"
            6-> "10"
            8-> "11"
            10-> "12"
            11-> "13"
            else-> "9"
        }
        Analytics.logEvent(eventId)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_crop, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the host activity, so this view model is shared with its other fragments. The
        // cast throws if the host is not SyrovioCameraActivity.
        viewModel = ViewModelProvider(
            activity as SyrovioCameraActivity,
            ViewModelProvider.AndroidViewModelFactory(App.getInstance2())
        ).get(CameraViewModel::class.java)

        //设置标题栏 Padding
        StatusBarUtil.setTitleBarPadding(context, requireView().findViewById(ViewIds.crop_plugin_title_bar))

        val picturePath = viewModel.picturePath

        // picturePath is read once, so a later change to it does not reload the image;
        // Glide.with(View) ties the load to that view's lifecycle.
        Glide.with(requireView().findViewById<View>(ViewIds.crop_photo_view))
            .load(Uri.fromFile(File(picturePath)))
            .into(requireView().findViewById<ImageView>(ViewIds.crop_photo_view))

        requireView().findViewById<ImageButton>(ViewIds.crop_btn_picture_crop).setOnClickListener { onCropClick(it) }
        requireView().findViewById<RelativeLayout>(ViewIds.crop_plugin_title_bar).setOnClickListener { onBackClick(it) }
    }
}

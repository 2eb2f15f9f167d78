/*
 * Subclasses give a layout id and override the hooks; SupportFragment's lazy-init callback drives
 * the one-time hooks and its visibility callback drives onPageResume. The save helpers work on the
 * calling thread. saveResult compresses a bitmap to a cache JPEG and passes that file to
 * saveImage, which copies it into the creations folder, has it scanned and shows a toast; then the
 * cache path goes to the callback.
 */
package com.syrovio.xeffect.ui.effect.result

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prisanex.xeffect.R
import core.app.main.ui.mine.creation.CreationViewModel
import core.sdk.common.util.ToastUtil
import me.yokeyword.fragmentation.SupportFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Base of the effect result pages hosted by BaseResultActivity. The view is inflated from
 * getLayoutId(); the first time the page is shown initView, initListener and initData run, in that
 * order, and onPageResume runs each time the page is shown.
 */
abstract class BaseEffectFragment : SupportFragment() {

    /** Set by the bottom banner's listener once its ad was closed; onPageResume then loads a new one. */
    var adClosed = false

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    /** Runs each time the page is shown, after the first-time init. */
    open fun onPageResume() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * The three hooks run one after another, so initData can rely on the views and listeners that
     * initView and initListener set up.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageResume()
    }

    /** Receives the path of a saved result. */
    interface SaveCallback<T> {
        fun onResult(result: T)
    }

    /** Writes [bitmap] to the app's cache, saves it to the creations folder and hands its path to [callback]. */
    fun saveResult(bitmap: Bitmap, callback: SaveCallback<String>) {
        // Each save gets a new file named by the current time in milliseconds; the cache copy
        // stays after the creations copy is made.
        val file = File(requireContext().cacheDir, "result/result_${System.currentTimeMillis()}.jpg")
        // Creates the result folder on first use; when it already exists the false from mkdirs is
        // ignored.
        file.parentFile?.mkdirs()
        // use closes the stream even when compress throws; such an exception reaches the caller,
        // and the callback isn't called.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // saveImage catches its own errors and shows its own toast, so the callback gets the cache
        // path whether or not that copy worked.
        saveImage(file.path)
        callback.onResult(file.path)
    }

    fun showToast(msg: String?) {
        // Null or empty messages show no toast.
        if (!msg.isNullOrEmpty()) ToastUtil.showText(msg)
    }

    /**
     * Copies the image at url (a file path or a content/resource uri) into the creations folder (the one My creations lists),
     * has the media scanner index it and tells the user the outcome.
     */
    fun saveImage(url: String?) {
        // A fragment no longer attached returns without a toast.
        val context = context ?: return
        if (url.isNullOrEmpty()) {
            showToast(getString(R.string.result_save_failed))
            return
        }
        try {
            // A path to an existing file is read directly; anything else is parsed as a uri, and a
            // null stream from the resolver becomes an IOException, so it ends in the failure
            // toast.
            val input = if (File(url).exists()) FileInputStream(url)
            else context.contentResolver.openInputStream(Uri.parse(url)) ?: throw java.io.IOException(url)
            // requireActivity throws when the fragment has no activity, which the catch turns into
            // the failure toast.
            val dir = CreationViewModel.creationDir(requireActivity().application)
            dir.mkdirs()
            val file = File(dir, "effect_${System.currentTimeMillis()}.jpg")
            // use closes both streams even when the copy fails.
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
            // The scan runs in the background with no callback, so the success toast can come
            // before the file is indexed.
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
            showToast(getString(R.string.result_save_success))
        } catch (e: Exception) {
            showToast(getString(R.string.result_save_failed))
        }
    }
}

/*
 * A save-success dialog fragment with a confirm button, a sign-in ad and a close group that
 * appears later. onAttach resolves the action listener and creates an ad manager bound to this
 * fragment's lifecycle. onViewCreated wires the confirm click, starts loading and showing the ad,
 * plays a GIF on the confirm button and reveals the close group after three seconds. onStart stops
 * outside touches and the back key from cancelling the dialog.
 */
package app.feature.tab

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.syrovio.xeffect.ad.sign_in.AISignInAdMgr
import com.prisanex.xeffect.R

import core.sdk.ads.module.source.AdData
import app.ViewIds
import app.base.rx.BaseConsumer

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SaveDialog : TabItemInfo() {

    var dismissListener: TabActionListener? = null
    var adManager: AISignInAdMgr? = null

    /**
     * Returning true for the back key consumes it, so the dialog is not cancelled; any other key
     * returns false and is handled normally.
     */
    class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(
            dialog: DialogInterface?,
            keyCode: Int,
            event: KeyEvent?
        ) = keyCode == KeyEvent.KEYCODE_BACK

    }

    /**
     * The dialog is dismissed before the listener is told, and the listener gets action code 1
     * together with the fragment's root view.
     */
    private fun onConfirmClicked(view: View?, it: View?) {
        dismissDialog()

        dismissListener?.onActionSelected(this, view, 1)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity =
            activity ?: throw RuntimeException("The dialog is not hosted by Activity")
        // A listener set by the caller is kept; otherwise the host activity must implement
        // TabActionListener, or attaching fails with a RuntimeException.
        if (dismissListener == null) {
            dismissListener = if (activity is TabActionListener) {
                activity
            } else {
                throw RuntimeException(
                    "You should implement " +
                            "DialogFragmentInterface.OnDialogClickListener" +
                            " in Activity or set OnDialogClickListener"
                )
            }
        }

        // A new manager is created on every attach.
        adManager = AISignInAdMgr(context)
        val m = adManager!!
        // The manager is removed as an observer from any lifecycle it already holds, then
        // registered with this fragment's lifecycle, so it observes one lifecycle.
        m.lifecycle?.removeObserver(m)
        m.lifecycle = this.lifecycle
        this.lifecycle.addObserver(m)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_save_success, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Only when the fragment is shown as a dialog, which is when dialog is non-null.
        if (showsDialog) {
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setOnKeyListener(BackKeyListener())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(ViewIds.iv_confirm).setOnClickListener {
            onConfirmClicked(view, it)
        }

        if (adManager != null) {
            val m: AISignInAdMgr = adManager!!
            val activity = activity!!
            val group: ViewGroup = requireView().findViewById(ViewIds.dialog_ad_container)
            val group1: ViewGroup = requireView().findViewById(ViewIds.dialog_ad_container1)
            // Disposing of any earlier subscription keeps a recreated view from running two ad
            // loads at once.
            m.disposable?.dispose()
            // The ad loads on an IO thread and is shown on the main thread. If no ad arrives
            // within 5 seconds, the timeout raises an error, which goes to BaseConsumer instead of
            // showAd.
            m.disposable =
                Observable.create(ObservableOnSubscribe<AdData> {
                    AISignInAdMgr.loadAd(m, activity, it)
                })
                    .timeout(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        AISignInAdMgr.showAd(
                            group, group1, activity,
                            m, this@SaveDialog, it
                        )
                    }, BaseConsumer)
        }
        // Glide replaces the confirm button's image with the animated GIF from the raw resources.
        val requestBuilder =
            Glide.with(context!!)
                .asGif()
                .load(R.raw.btn_back)
        requestBuilder.into(requireView().findViewById<ImageView>(ViewIds.iv_confirm))

        // After 3 s on the main thread the close group is made visible. The coroutine runs in
        // GlobalScope, so it is not cancelled with this fragment.
        GlobalScope.launch(Dispatchers.Main) {
            delay(3000)
            view.findViewById<Group>(R.id.group_close).setVisibility(View.VISIBLE)
        }
    }

}

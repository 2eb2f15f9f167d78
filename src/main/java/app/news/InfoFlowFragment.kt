/*
 * Shows a Baidu CpuAdView content feed inside the fragment's root layout. setupViews, called once
 * by the base class, builds the view with a channel id from the arguments and a persisted custom
 * user id, and wires SDK callbacks to ad reporting and to an activity-scoped LsInfoFlowViewModel.
 * The lifecycle overrides forward pause, resume and destroy to the view, and the first resume also
 * requests the feed data.
 */
package app.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.R
import app.SpUtils
import app.core.AppConfig
import app.report.AdReporter
import app.viewmodel.LsInfoFlowViewModel
import common.log.LogUtil
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.CpuAdView
import com.baidu.mobads.sdk.api.CpuLpFontSize
import java.util.UUID

class InfoFlowFragment : BaseInfoFlowFragment() {
    private var adView: CpuAdView? = null
    /**
     * Set on the first resume so requestData runs once per fragment instance; later resumes only
     * call adView.onResume.
     */
    protected var dataRequested = false
    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_channel, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!dataRequested) {
            adView?.requestData()
            dataRequested = true
        }
        adView?.onResume()
    }

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        // Falls back to channel 1022 when there are no arguments or the key is absent.
        val channelId = if (null != arguments) requireArguments().getInt(KEY_CHANNEL_ID, 1022) else 1022
        val container = view as ViewGroup

        var userId = SpUtils.getInstance(requireActivity()).getString(PREFS_KEY_CUSTOM_USER_ID, "")
        // Scoped to the activity, so the flag set on content impressions is visible to other
        // components of the same activity.
        val viewModel = ViewModelProvider(requireActivity()).get(LsInfoFlowViewModel::class.java)
        if (userId.isEmpty()) {
            // A UUID without dashes has 32 hex characters; the first 16 are kept and stored so the
            // same id is sent on later launches.
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
            SpUtils.getInstance(requireActivity()).putString(PREFS_KEY_CUSTOM_USER_ID, userId)
                .apply()
        }
        val builder = CPUWebAdRequestParam.Builder()
            .setLpFontSize(CpuLpFontSize.REGULAR)
            .setLpDarkMode(false).setCustomUserId(userId)
        val activity = requireActivity()
        val appId = AppConfig.bdAppId
        adView = CpuAdView(activity, appId, channelId, builder.build(),
            object : CpuAdView.CpuAdViewInternalStatusListener {
                // Ad clicks and impressions go to AdReporter; content clicks and load errors are
                // only logged.
                override fun onAdClick() {
                    LogUtil.d(TAG, "onAdClick: ")
                    AdReporter.reportClick(context, null)
                }

                override fun onAdImpression(impressionAdNums: String) {
                    LogUtil.d(TAG, "impressionAdNums =  $impressionAdNums")
                    AdReporter.reportImpression(context, null)
                }

                override fun onContentClick() {
                    LogUtil.d(TAG, "onContentClick: ")
                }

                override fun onContentImpression(impressionContentNums: String) {
                    LogUtil.d(TAG, "impressionContentNums =  $impressionContentNums")
                    viewModel.contentImpressed.value = true
                }

                override fun loadDataError(message: String) {
                    LogUtil.d(TAG, "loadDataError: $message")
                }

            })
        adView?.apply {
            // -1 for width and height is MATCH_PARENT, so the feed fills the container.
            layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            container.addView(this)
        }
    }

    companion object {
        protected const val KEY_CHANNEL_ID = "key_channel_id"
        private const val PREFS_KEY_CUSTOM_USER_ID = "KEY_CUSTOM_USER_ID"
        private const val TAG = "LsInfoFlowSdk_LsAct"
    }
}

/*
 * Shows a two-column staggered grid whose adapter and paging come from GalberioListViewModel, and
 * opens a cutout result screen for a tapped item. If no image path came in the arguments, a tap
 * first opens the image selector with request code 1001 and stores the tapped position.
 * onActivityResult then starts the result screen with the returned image and that position; with a
 * path, the result screen starts at once. Every reload goes through requestPage(1): on first
 * setup, on pull-to-refresh, on a tap on the error layout, and on resume after an error once the
 * network is available. The view model's errorMessage shows the error layout, and its loaded
 * signal hides it and stops the refresh spinner.
 */
package app.effect.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.ads.EffectTypes
import app.analytics.EventTracker
import app.ads.core.event.EventBuilders
import app.analytics.EffectAnalytics
import app.galberio.GalberioListViewModel
import com.nordelor.base.ui.BaseFragment
import com.common.base.util.NetworkUtils as NetworkUtil
import app.cutout.StaggeredScrollListener
import shared.base.ui.statusbar.StatusBarUtil
import com.syrovio.xeffect.App
import com.prisanex.xeffect.api.store.enity.ContentData
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.syrovio.xeffect.ui.home.MainVideoItem
import com.prisanex.xeffect.ui.result.CutoutResultActivity as SyrovioCutoutResultActivity
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R

class CutoutFragment : BaseFragment() {
    val tracker = EventTracker("Cutout")
    /**
     * While true, the next page-1 request inflates and adds the header view before loading, then
     * clears the flag so the header is added only once.
     */
    var headerPending = false; // 头view插入
    /**
     * The video view inside that header; it stays null until the header is inserted, and the
     * lifecycle callbacks below skip it while null.
     */
    var videoItem: MainVideoItem? = null
    /**
     * Read from the "key_entrance" argument; the value 1 shows the back button and makes it finish
     * the activity.
     */
    var entrance: Int = 0
    var imagePath:String? = null
    /**
     * Keeps the tapped position across the image selector round trip so onActivityResult can pass
     * it on.
     */
    var selectedPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cutout, container, false)
    }

    lateinit var mViewModel: GalberioListViewModel


    override fun onViewReady(savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, so it and its adapter survive view recreation
        // within the fragment's lifetime.
        mViewModel = ViewModelProvider(this,
            ViewModelProvider.AndroidViewModelFactory(App.instance))
            .get(GalberioListViewModel::class.java)

        if (EffectTypes.isLightTheme || EffectTypes.isLightThemeVariant) {
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
            // be set first or the icon would not show at its size.
            val d = context?.getDrawable(R.drawable.white_ic_back)
            d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            requireView().findViewById<RippleView>(ViewIds.cutout_tv_back).setCompoundDrawables(d, null, null, null)
            // -0x1000000 is the ARGB int 0xFF000000, opaque black, for a title on a light
            // background.
            requireView().findViewById<TextView>(ViewIds.cutout_tv_title).setTextColor(-0x1000000)
        }

        // The adapter belongs to the view model, so it keeps already loaded items when the view is
        // rebuilt.
        requireView().findViewById<RecyclerView>(ViewIds.cutout_rv_content).setAdapter(mViewModel.adapter)

        (requireView().findViewById<RecyclerView>(ViewIds.cutout_rv_content).itemAnimator as SimpleItemAnimator?)?.let { it ->
            it.supportsChangeAnimations = false
        }

        StatusBarUtil.fitStatusBar(context, view?.findViewById<View>(ViewIds.cutout_fl_title))
        // Bundle.getInt returns 0 for a missing key, so without the argument entrance becomes 0
        // and the back button stays hidden.
        arguments?.getInt("key_entrance")?.let { entrance = it }
        arguments?.getString("key_img")?.let { imagePath = it }
        if (entrance == 1) {
            requireView().findViewById<RippleView>(ViewIds.cutout_tv_back).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(ViewIds.cutout_tv_title).setText(R.string.effect_choose_galberio)
        mViewModel.adapter.setOnItemClickListener { adapter, view, position ->
            activity?.let{
                // The position must index a ContentData in adapter.data, or the cast throws.
                val item = adapter.data[position] as ContentData
                selectedPosition = position;
                // No preset image: the user picks one first, and the request code 1001 must match
                // the check in onActivityResult.
                if (imagePath == null) {
                    it.startActivityForResult(SyrovioImageSelectorActivity.createForResultIntent(it, 10), 1001);
                } else {
                    SyrovioCutoutResultActivity.start(it, 10, imagePath, position)
                }
                // The analytics event is sent only when the content carries a mapid.
                item.contentInfo?.mapid?.let { mapId ->
                    val builder = EventBuilders.newBuilder()
                    builder.eventCode = "galberio_a000"
                    builder.mapId = mapId.toString()
                    builder.build().send()
                }
            }
        }

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the grid from moving items between columns to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(ViewIds.cutout_rv_content).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(ViewIds.cutout_rv_content).addOnScrollListener(StaggeredScrollListener(layoutManager))

        // Only non-null values show the error layout; the error is cleared and the layout hidden
        // by the loaded observer and the error-layout click.
        mViewModel.errorMessage.observe(viewLifecycleOwner, Observer { it ->
            if (it != null) {
                view?.findViewById<RelativeLayout>(ViewIds.cutout_error_layout)?.visibility = View.VISIBLE
            }
        })

        // Any loaded emission, whatever its value, stops the spinner and clears the error state;
        // setting errorMessage to null here does not reshow the layout because the observer
        // ignores null.
        mViewModel.loaded.observe(viewLifecycleOwner, Observer { it ->
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.cutout_swipe_refresh_layout).isRefreshing = false
            mViewModel.errorMessage.value = null
            view?.findViewById<RelativeLayout>(ViewIds.cutout_error_layout)?.visibility = View.GONE
        })
        requireView().findViewById<RelativeLayout>(ViewIds.cutout_error_layout).setOnClickListener {
            mViewModel.errorMessage.value = null
            view?.findViewById<RelativeLayout>(ViewIds.cutout_error_layout)?.visibility = View.GONE
            requestPage(1)
        }
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.cutout_swipe_refresh_layout).setOnRefreshListener {
            requestPage(1)
        }
        requireView().findViewById<RippleView>(ViewIds.cutout_tv_back).setOnClickListener {
            if (entrance == 1) {
                activity?.finish()
            }
        }
        // The spinner is shown before the first request, and the loaded observer turns it off.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.cutout_swipe_refresh_layout).isRefreshing = true
        requestPage(1)
        // Set last so onFragmentResume only retries once the views and observers exist.
        viewCreated = true
        EffectAnalytics.report("7")
    }

    fun requestPage(page: Int) {
        if (page == 1 && headerPending) {
            val adapter = mViewModel.adapter
            // The recycler is passed as the parent only for layout params; attachToRoot is false
            // because the adapter attaches the header itself.
            val headerView = layoutInflater.
            inflate(R.layout.cutout_head_view, view?.findViewById<ViewGroup>(ViewIds.cutout_rv_content), false)
            videoItem = headerView.findViewById<MainVideoItem>(R.id.cutout_top_video_view)
            headerView.findViewById<TextView>(R.id.cutout_top_tip).visibility = View.GONE
            videoItem?.visibility = View.GONE
            adapter.addHeaderView(headerView)
            headerPending = false
        }
        // For page 1 the view model clears the list before requesting, so a refresh replaces the
        // items.
        mViewModel.loadPage(page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the image selector starts the result screen; if data is
        // null, the image path passed on is null.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            activity?.let {
                SyrovioCutoutResultActivity.start(it, 10, data?.getStringExtra("key_img_url"),  selectedPosition)

            }
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        videoItem?.onResume()
        if (viewCreated) {
            // Retries page 1 only when the last load left an error and the network is now
            // available.
            if (mViewModel.errorMessage.value != null && NetworkUtil.isNetworkAvailable(context)) {
                requestPage(1)
            }
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        videoItem?.onPause()
    }

    var viewCreated = false
    override fun onDestroyView() {
        super.onDestroyView()
        // The video is destroyed and the reference cleared so later resume or pause calls skip it.
        videoItem?.onDestroyed()
        videoItem = null
        tracker.release()
    }

}

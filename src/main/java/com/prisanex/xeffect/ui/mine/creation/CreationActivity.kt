/*
 * Shows the user's images in a two-column staggered grid whose first entry is a fixed drawable.
 * The adapter is built on the view model's uriList, and content updates arrive through an observer
 * on contentLiveData. Loading depends on read-storage permission. onCreate checks it, and each
 * return from the stopped state checks it again through the pendingPermissionCheck flag.
 */
package com.prisanex.xeffect.ui.mine.creation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.base.lib.util.PermissionHelper
import core.app.main.ui.mine.creation.CreationAdapter
import core.app.main.ui.mine.creation.CreationBackClickListener
import core.app.main.ui.mine.creation.CreationItemClickListener
import core.app.main.ui.mine.creation.CreationObserver
import core.app.main.ui.mine.creation.CreationScrollListener
import core.app.main.ui.mine.creation.CreationViewModel
import shared.app.main.ui.wallpaper.core.util.LiveWallpaperChecker
import core.lib.base.util.ActivityUtils
import com.yanzhenjie.permission.AndPermission

class CreationActivity : AppCompatActivity() {

    companion object {
        /**
         * NEW_TASK lets callers start this screen from a context that is not an activity, such as
         * the application context.
         */
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, CreationActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    private lateinit var mViewModel: CreationViewModel
    private lateinit var mAdapter: CreationAdapter
    /**
     * Set in onStop and consumed in onStart, so the first onStart after onCreate does not repeat
     * the check onCreate already made.
     */
    private var pendingPermissionCheck = false
    private val permissionRequestCode = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creation)

        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(App.getAppContext() as Application)
        mViewModel = ViewModelProvider(this, factory).get(CreationViewModel::class.java)

        ActivityUtils.transparentStatusBar(this)
        ActivityUtils.statusBarLightMode(this)
        ActivityUtils.fitStatusBar(
            baseContext,
            findViewById<FrameLayout>(R.id.creation_title_bar)
        )

        findViewById<RippleView>(R.id.creation_tv_back).setOnClickListener(
            CreationBackClickListener(this)
        )

        // The adapter is built on mViewModel.uriList, the same list the first entry is added to
        // below before notifyDataSetChanged.
        mAdapter = CreationAdapter(mViewModel.uriList)
        val layoutManager = StaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )
        // With GAP_HANDLING_NONE the layout manager does not move items between the two columns to
        // close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // Change animations are turned off at the end of this block so updated items redraw
        // without a cross-fade; the nullable cast skips this when no animator is set.
        findViewById<RecyclerView>(R.id.creation_rv_content).run {
            adapter = mAdapter
            setLayoutManager(layoutManager)
            addOnScrollListener(
                CreationScrollListener(
                    layoutManager
                )
            )
            (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        }
        mAdapter.i = CreationItemClickListener(this)
        mViewModel.contentLiveData.observe(
            this,
            CreationObserver(this)
        )
        // This entry is added only while the view model's list is empty. The permission check and
        // image loading run on every onCreate; the observer replaces what follows the entry.
        if (mViewModel.uriList.isEmpty()) {
            mViewModel.uriList.add(LiveWallpaperChecker.getDrawableUri(this, R.drawable.creation_make))
            mAdapter.notifyDataSetChanged()
        }
        // Runs on every onCreate, including recreation, so loadImages is called again even when
        // the list already holds entries.
        checkPermissionAndLoad()
    }

    override fun onStart() {
        super.onStart()
        // Re-check the storage permission when coming back to this screen
        if (pendingPermissionCheck) {
            // On create, onCreate checks and onStart sees false; onStop then sets true, and the
            // next onStart clears the flag and checks once.
            pendingPermissionCheck = false
            checkPermissionAndLoad()
        }
    }

    override fun onStop() {
        super.onStop()
        pendingPermissionCheck = true
    }

    /**
     * Loads images directly when read-storage permission is already held. Otherwise it builds a
     * runtime request whose granted callback loads the same way, and start() is called only after
     * both callbacks are attached.
     */
    fun checkPermissionAndLoad() {
        if (AndPermission.hasPermissions(
                this,
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            mViewModel.loadImages()
        } else {
            val request = AndPermission.with(this).runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE")
            request.onGranted {
                mViewModel.loadImages()
            }
            // On denial, the settings screen is opened with request code 111, but only when
            // hasAlwaysDeniedPermission returns true.
            request.onDenied { permissions ->
                if (AndPermission.hasAlwaysDeniedPermission(
                        this@CreationActivity,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                ) {
                    PermissionHelper.requestFromSettings(
                        this@CreationActivity,
                        permissions,
                        null,
                        permissionRequestCode
                    )
                }
            }
            request.start()
        }
    }
}

/*
 * Fills a two-column grid with wallpapers. The built-in ones are created at once from their ids;
 * remote ones from the data manager are appended whenever their stream emits. A tap hands the
 * tapped wallpaper and this tab's entrance value to the detail page. The remote subscription lives
 * with the view and is disposed in onDestroyView.
 */
package app.feature.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nordelor.base.ui.BaseFragment
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.WallpaperFactory
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperDataManager
import com.prisanex.xeffect.ui.wallpaper.detail.WallpaperDetailActivity
import io.reactivex.disposables.Disposable
import androidx.lifecycle.LifecycleOwner
import com.prisanex.xeffect.ui.home.MainWallpaperItem

/**
 * Wallpaper tab: the built-in wallpapers and the file host's ones in a grid; a tap opens the
 * wallpaper's detail page.
 */
class WallpaperFragment : BaseFragment() {

    private var remoteList: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built-ins lead the list in the order of builtInIds, and remote wallpapers always come
        // after them.
        val wallpapers = WallpaperFactory.builtInIds.map { WallpaperFactory.create(requireContext(), it) }
        val adapter = WallpaperAdapter(wallpapers.toMutableList(), viewLifecycleOwner)
        // Every emission is appended, so several emissions add up rather than replace one another.
        remoteList = WallpaperDataManager.loadRemoteWallPaperData().subscribe { remote -> adapter.addData(remote) }
        adapter.setOnItemClickListener { _, _, position ->
            WallpaperDetailActivity.start(requireActivity(), adapter.getItem(position), ENTRANCE_WALLPAPER_TAB, 0)
        }
        view.findViewById<RecyclerView>(R.id.wallpaper_rv_list).apply {
            layoutManager = GridLayoutManager(context, 2)
            this.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        remoteList?.dispose()
    }

    private class WallpaperAdapter(data: MutableList<Wallpaper>, private val owner: LifecycleOwner) :
        BaseQuickAdapter<Wallpaper, BaseViewHolder>(R.layout.item_wallpaper, data) {

        override fun convert(holder: BaseViewHolder, item: Wallpaper) {
            // Items get the fragment's view lifecycle, which ends in onDestroyView before the
            // fragment itself does.
            holder.getView<MainWallpaperItem>(R.id.wallpaper_item_view).apply { setLifecycleOwner(owner) }.setWallpaper(item)
        }
    }

    companion object {
        /** Entrance recorded with a wallpaper set from this tab: the live wallpaper reopens its detail page. */
        const val ENTRANCE_WALLPAPER_TAB = "1"
    }
}

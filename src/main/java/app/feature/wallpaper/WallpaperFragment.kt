package app.feature.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.image.util.BitmapLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nordelor.base.ui.BaseFragment
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.WallpaperFactory
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import com.prisanex.xeffect.ui.wallpaper.widget.WallpaperItemView

/**
 * Wallpaper tab: the built-in wallpapers in a grid; a tap opens the system picker to set one.
 */
class WallpaperFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wallpapers = WallpaperFactory.builtInIds.map { WallpaperFactory.create(requireContext(), it) }
        val adapter = WallpaperAdapter(wallpapers.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            BitmapLoader.setWallpaper(requireActivity(), WallpaperData(ENTRANCE_WALLPAPER_TAB, adapter.getItem(position)))
        }
        view.findViewById<RecyclerView>(R.id.wallpaper_rv_list).apply {
            layoutManager = GridLayoutManager(context, 2)
            this.adapter = adapter
        }
    }

    private class WallpaperAdapter(data: MutableList<Wallpaper>) :
        BaseQuickAdapter<Wallpaper, BaseViewHolder>(R.layout.item_wallpaper, data) {

        override fun convert(holder: BaseViewHolder, item: Wallpaper) {
            holder.getView<WallpaperItemView>(R.id.wallpaper_item_view).setWallpaper(item)
        }
    }

    companion object {
        /** Entrance recorded with a wallpaper set from this tab. */
        const val ENTRANCE_WALLPAPER_TAB = "1"
    }
}

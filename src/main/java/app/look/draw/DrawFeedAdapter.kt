/*
 * Lists draw feed ads in a RecyclerView and adds one placeholder row after them. The item count is
 * the ad count plus one, and only the last position gets the placeholder view type and layout.
 * Both layouts are wrapped in AdViewHolder, which looks up draw_feed_ad_container in either.
 */
package app.look.draw

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import adsdk.core.source.FeedAdSource
import app.R

/**
 * draw feed广告的适配器，最后一项为占位视图
 */
class DrawFeedAdapter(private val datas: ArrayList<FeedAdSource>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val AD_TYPE = 0
        private const val PLACEHOLDER_TYPE = 1
    }

    /**
     * Example: with 3 ads the count is 4 and position 3 is the placeholder; with no ads only the
     * placeholder row shows.
     */
    override fun getItemCount() = datas.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == datas.size) PLACEHOLDER_TYPE else AD_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns an AdViewHolder for both view types.
        holder as AdViewHolder
        "onBindViewHolder: position: $position"
        // Skips the placeholder position, which has no ad to show.
        if (position < datas.size) {
            // The ad is shown into the ad_layout view inside the container, not into the container
            // itself.
            datas[position].show(holder.adContainer.findViewById(R.id.ad_layout))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = if (viewType == AD_TYPE) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.quaverix_item_look_draw_feed_ad, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.quaverix_item_look_draw_feed_placeholder, parent, false)
        }
        return AdViewHolder(view)
    }

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adContainer: RelativeLayout = itemView.findViewById(R.id.draw_feed_ad_container)
    }
}

package app.cutout

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.api.store.enity.ContentData
import com.cs.bd.utils.DrawUtils
import com.prisanex.xeffect.R
import com.chad.library.adapter.base.module.LoadMoreModule
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import d.g.g.a.m

/**
 * Binds one rounded preview per content item. itemWidth is set only once the adapter is attached
 * to a RecyclerView.
 */
class CutoutListAdapter : BaseQuickAdapter<ContentData, BaseViewHolder>(R.layout.cutout_item_list), LoadMoreModule {
    var itemWidth: Int = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Half of the screen width left after 40dp of margins
        itemWidth = (m.i.e(context) - m.i.a(context, 40f)) / 2
    }

    override fun convert(holder: BaseViewHolder, item: ContentData) {
        // Only the first "###"-separated entry is loaded. split always returns at least one part,
        // so the bind stops only when images or contentInfo is null.
        val imgs = item.contentInfo?.images?.split("###")
        val url = imgs?.get(0) ?: return
        val imgView = holder.getView<ImageView>(R.id.cutout_item_iv_preview)
        val loading = holder.getView<ConstraintLayout>(R.id.cutout_item_csl_img_loading)
        val radius = DrawUtils.dip2px(16f)
        val rt = RoundedCorners(radius)
        val req = RequestOptions().transform(rt)
        val request = Glide.with(imgView).asBitmap().dontAnimate() as RequestBuilder<Bitmap>
        // Sets the url as the model of the request
        request.load(url)
        val options = request.apply(req)
        options.listener(BitmapLoadListener(loading, imgView, this))
        options.into(imgView)
    }

    fun appendData(newData: Collection<ContentData>) {
        this.data.addAll(newData)

        // The start position shifts by one when hasHeaderLayout() is true. For example, 10 items after adding 4
        // start the range at 6, or at 7 when hasHeaderLayout() is true.
        notifyItemRangeInserted(
            this.data.size - newData.size + if (hasHeaderLayout()) 1 else 0,
            newData.size
        )
    }
}

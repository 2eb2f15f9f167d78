/*
 * A card that shows one effect's thumbnail, with a loading indicator, a selection cover and a
 * "more" group laid over it. All three constructors inflate the same layout into the card. A
 * resource id is shown at once. A string is parsed into a Uri and handed to the Uri overload,
 * which keeps the loading indicator up until Glide reports the drawable ready. setMoreItem
 * switches between the "more" group and the image/loader pair, so a later setImage call decides
 * which of those two stays visible.
 */
package com.prisanex.xeffect.ui.effect.result

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prisanex.xeffect.R
import kotlinx.android.synthetic.main.effect_item_view.view.*

class EffectItemView : CardView {
    constructor(context: Context) : super(context) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        // attachToRoot is true, so the layout's views become children of this card and the
        // synthetic view accessors below can find them.
        LayoutInflater.from(context).inflate(R.layout.effect_item_view, this, true)
    }

    fun setCoverVisible(visible:Boolean){
        effect_select_cover.visibility = if (visible){
            View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the cover's space in the layout, so toggling
            // selection does not shift the card's contents.
            View.INVISIBLE
        }
    }

    fun setImage(resId:Int?){
        if (resId == null){
            return
        }
        effect_img.visibility = View.VISIBLE
        // Resource images need no network wait, so the loader is hidden before the load rather
        // than in a listener.
        effect_iv_loading.visibility = View.INVISIBLE
        Glide.with(this)
            .load(resId)
            .into(effect_img)
    }

    fun setMoreItem(visible:Boolean){
        if (visible){
            effect_item_more_group.visibility = View.VISIBLE
            effect_iv_loading.visibility = View.GONE
            effect_img.visibility = View.GONE
        }else {
            effect_item_more_group.visibility = View.GONE
            // Hiding the "more" group makes both the loader and the image visible; the next
            // setImage call hides one of them.
            effect_iv_loading.visibility = View.VISIBLE
            effect_img.visibility = View.VISIBLE
        }

    }

    fun setImage(url:String?){
        if (url == null){
            return
        }
        setImage(Uri.parse(url))
    }

    fun setImage(uri: Uri?){
        if (uri == null){
            return
        }
        // The loader shows and the image hides until onResourceReady swaps them. On failure
        // nothing swaps them back, so the loader stays visible.
        effect_iv_loading.visibility = View.VISIBLE
        effect_img.visibility = View.INVISIBLE
        Glide.with(this)
            .`as`(Drawable::class.java)
            .load(uri)
            .listener(object :RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide carry on with its normal failure handling for
                    // effect_img.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    effect_iv_loading.visibility = View.INVISIBLE
                    effect_img.visibility = View.VISIBLE
                    // Returning false lets Glide still set the drawable into effect_img after the
                    // visibility swap.
                    return false
                }

            })
            .into(effect_img)
    }
}

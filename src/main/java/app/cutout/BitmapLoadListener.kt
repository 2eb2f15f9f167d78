/*
 * Glide listener that swaps a loading layout for an overlay image once a bitmap arrives, sizing
 * the image to the adapter's item width.
 */
package app.cutout

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BitmapLoadListener(
    private val loadingLayout: ConstraintLayout,
    private val overlayImageView: ImageView,
    private val adapter: CutoutListAdapter
) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        loadingLayout.visibility = View.GONE
        overlayImageView.visibility = View.VISIBLE
        resource?.let {
            overlayImageView.setImageBitmap(it)
            val width = adapter.itemWidth
            // Keeps the bitmap's aspect ratio at the adapter's width: an 800x1200 bitmap with
            // itemWidth 400 gets 1200*400/800 = 600. Multiplying first keeps integer precision.
            val height = it.height * width / it.width
            overlayImageView.layoutParams.height = height
        }
        // Returning true tells Glide the resource was handled here; the false below lets Glide
        // pass a failure on to its target.
        return true
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        return false
    }
}

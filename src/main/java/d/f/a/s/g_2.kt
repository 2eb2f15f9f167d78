package d.f.a.s

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

/** Glide request options; a(transformation, isRequired) adds a bitmap transformation. */
class g_2 {
    var options: RequestOptions = RequestOptions()
        private set

    fun a(transformation: Transformation<Bitmap>, isRequired: Boolean): g_2 {
        options = if (isRequired) options.transform(transformation) else options.optionalTransform(transformation)
        return this
    }
}

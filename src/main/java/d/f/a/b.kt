package d.f.a

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide

/** Image loading, handed on to Glide: a(view) / c(context) give the request manager. */
object b {
    @JvmStatic
    fun a(view: View): j_2 = j_2(Glide.with(view))

    @JvmStatic
    fun c(context: Context): j_2 = j_2(Glide.with(context))
}

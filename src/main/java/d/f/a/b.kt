package d.f.a

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/** Image loading, handed on to Glide: a(view) / c(context) / b(context).a(fragment) give the request manager. */
object b {
    @JvmStatic
    fun a(view: View?): j_2 = j_2(Glide.with(view!!))

    @JvmStatic
    fun c(context: Context): j_2 = j_2(Glide.with(context))

    /** b(context).a(fragment): the requests of the fragment. */
    @JvmStatic
    fun b(context: Context?): Retriever = Retriever

    object Retriever {
        fun a(fragment: Fragment): j_2 = j_2(Glide.with(fragment))
    }
}

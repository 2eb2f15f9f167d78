// Stand-in for RxAndroid's AndroidSchedulers under its shrunk name (s0.a.z.a.a).
package s0.a.z.a

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object a {
    /** mainThread */
    @JvmStatic
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}

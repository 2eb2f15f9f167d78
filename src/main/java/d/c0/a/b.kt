package d.c0.a

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.PermissionRequest

/** Runtime permissions, handed on to AndPermission: b(context, perms) checks, a(context) / a(fragment) starts a request. */
object b {

    @JvmStatic
    fun b(context: Context, vararg permissions: String): Boolean = AndPermission.hasPermissions(context, *permissions)

    @JvmStatic
    fun a(context: Context): c_2 = c_2(d.c0.a.m.a(context))

    /** A request from a fragment, on its activity. */
    @JvmStatic
    fun a(fragment: Fragment): c_2 = c_2(d.c0.a.m.a(fragment.requireActivity()))

    /** True when one of the permissions was denied with "don't ask again", so only settings can grant it. */
    @JvmStatic
    fun a(context: Context?, vararg permissions: String): Boolean = AndPermission.hasAlwaysDeniedPermission(context, *permissions)
}

/** The permission options of one source; a() picks runtime permissions. */
class c_2(private val source: d.c0.a.m.a) {
    fun a(): e_2 = e_2(source)
}

/** Runtime permissions of a source: a(perms) builds the request. */
class e_2(@JvmField val a: d.c0.a.m.a) {
    fun a(vararg permissions: String): f_2 {
        val context = a.a()
        val option = if (context is Activity) AndPermission.with(context) else AndPermission.with(context)
        return f_2(option.runtime().permission(*permissions))
    }
}

/** One permission request: a = on granted, b = on denied, then start(). */
class f_2(private val request: PermissionRequest) {
    fun a(onGranted: (List<String>) -> Unit): f_2 {
        request.onGranted(Action { onGranted(it) })
        return this
    }

    fun b(onDenied: (List<String>) -> Unit): f_2 {
        request.onDenied(Action { onDenied(it) })
        return this
    }

    fun start() = request.start()
}

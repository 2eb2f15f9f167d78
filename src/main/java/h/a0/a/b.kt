package h.a0.a

import android.app.Activity
import android.content.Context
import com.yanzhenjie.permission.AndPermission

/** Runtime permissions, handed on to AndPermission. */
object b {

    /** Whether all the permissions are held. */
    @JvmStatic
    fun b(context: Context, vararg permissions: String): Boolean = AndPermission.hasPermissions(context, *permissions)

    /** The permission options of an activity. */
    @JvmStatic
    fun a(activity: Activity): c = c(activity)

    /** Whether the user denied one of the permissions for good ("don't ask again"). */
    @JvmStatic
    fun a(activity: Activity, vararg permissions: String): Boolean =
        AndPermission.hasAlwaysDeniedPermission(activity, *permissions)
}

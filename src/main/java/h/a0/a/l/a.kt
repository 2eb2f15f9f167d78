package h.a0.a.l

import android.app.Activity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import h.a0.a.a as PermissionAction

/** One runtime permission request: c runs when granted, d when denied, after start(). */
class a(private val activity: Activity, private val permissions: Array<String>) {
    @JvmField
    var c: PermissionAction<List<String>>? = null
    @JvmField
    var d: PermissionAction<List<String>>? = null

    fun start() {
        AndPermission.with(activity).runtime().permission(*permissions)
            .onGranted(Action { c?.a(it) })
            .onDenied(Action { d?.a(it) })
            .start()
    }
}

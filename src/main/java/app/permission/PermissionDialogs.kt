/*
 * Shows an alert that lists, as readable group names, the permissions passed in, and offers to
 * open settings or to cancel. showPermissionDialog maps each permission string to a localized
 * group label and builds the message, while the two buttons route to private helpers. Both helpers
 * hand the click to the caller's listener and then close the dialog. On the settings path,
 * PermissionActivity is launched in a new task first.
 */
package app.permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.prisanex.xeffect.R
import com.yanzhenjie.permission.PermissionActivity
import d.c0.a.b
import d.c0.a.i.g.a

object PermissionDialogs {

    /**
     * The returned dialog is already on screen, and a non-null listener receives each button click
     * with the dialog and the button id.
     */
    fun showPermissionDialog(
        activity: Activity ,
        permissions: List<String>?,
        listener: DialogInterface.OnClickListener?,
        requestCode:Int
    ): Dialog {
        val context: Context = activity
        val builder = AlertDialog.Builder(activity, com.cs.bd.ad.R.style.Theme_AppCompat_Light_Dialog_Alert)

        // A null or empty list selects the text without a permission list. Otherwise the collected
        // labels fill the format argument of permission_grant_detail.
        val message = if (null != permissions && !permissions.isEmpty()){
            val permissionDesc: MutableList<String> = ArrayList()

            for (value in permissions) {
                // Several permissions share one label, so the contains checks keep each label
                // once, in first-seen order. For example, READ_CALL_LOG and CALL_PHONE both map to
                // permission_name_phone, so [CAMERA, READ_CALL_LOG, CALL_PHONE] yields just the
                // camera and phone labels.
                when (value) {
                    "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_calendar)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_phone)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.CAMERA" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_camera)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_contacts)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_location)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.RECORD_AUDIO" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_microphone)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_phone)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.BODY_SENSORS" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_sensors)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_sms)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                        val msg: String = activity.getString(com.yanzhenjie.permission.R.string.permission_name_storage)
                        if (!permissionDesc.contains(msg)) {
                            permissionDesc.add(msg)
                        }
                    }
                    else -> {
                    }
                }
            }
            // Unrecognized permissions add nothing, so a non-empty list holding only such
            // permissions still uses permission_grant_detail, with an empty string joined in.
            activity.getString(R.string.permission_grant_detail, TextUtils.join(", ", permissionDesc))

        } else{
            activity.getString(R.string.permission_grant_detail_nopermission)
        }


        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the two buttons can close it.
        builder.setCancelable(false)
            .setTitle(R.string.permission_grant_title)
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.permission_btn_setting)) { di, which ->
                openPermissionSettings(context, requestCode, listener, di, which)
            }
            .setNegativeButton(activity.getString(R.string.permission_btn_cancel)) { di, which ->
                notifyDialogClick(listener,di,which)
            }
         // show() creates and displays the AlertDialog in one step and returns it.
         return builder.show()
    }

    /**
     * Launches PermissionActivity, then reports the positive click and dismisses the dialog. It
     * uses dismiss rather than cancel, so any OnCancelListener on the dialog is not called on this
     * path.
     */
    private fun openPermissionSettings(context: Context, requestCode:Int, listener: DialogInterface.OnClickListener?, di: DialogInterface, which: Int) {
        val request = b.a(context)
            .a()

        val setting = a(request.a)


        val launchContext = setting.a_4.a()

        // This static field is assigned before the activity is started; the intent itself carries
        // only the operation value.
        PermissionActivity.a_4 = setting

        val intent = Intent(launchContext , PermissionActivity::class.java)
        intent.putExtra("KEY_INPUT_OPERATION", 2)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even if launchContext is not an
        // Activity, which Android otherwise rejects.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        launchContext.startActivity(intent)

        //call back
        if (listener != null) {
            // The listener runs only after the settings screen has been requested, and it gets the
            // same dialog and button id that the click supplied.
            listener.onClick(di, which)
        }
        di.dismiss()
    }

    /**
     * On the cancel path the listener sees the click first, then cancel() closes the dialog.
     * Unlike dismiss, cancel also fires any OnCancelListener set on it.
     */
    private fun notifyDialogClick(listener: DialogInterface.OnClickListener?, di: DialogInterface, which: Int) {
        listener?.onClick(di , which)
        di.cancel()
    }

}

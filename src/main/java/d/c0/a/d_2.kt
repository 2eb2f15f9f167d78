package d.c0.a

import com.yanzhenjie.permission.R

/** AndPermission's permission-group names. */
object d_2 {
    @JvmField val permission_name_calendar = R.string.permission_name_calendar
    @JvmField val permission_name_camera = R.string.permission_name_camera
    @JvmField val permission_name_contacts = R.string.permission_name_contacts
    @JvmField val permission_name_location = R.string.permission_name_location
    @JvmField val permission_name_microphone = R.string.permission_name_microphone
    @JvmField val permission_name_phone = R.string.permission_name_phone
    @JvmField val permission_name_sensors = R.string.permission_name_sensors
    @JvmField val permission_name_sms = R.string.permission_name_sms
    @JvmField val permission_name_storage = R.string.permission_name_storage
}

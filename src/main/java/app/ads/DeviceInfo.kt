/*
 * Stateless helpers apart from androidId, a cache that getUid fills from Settings.Secure and reads
 * again while it is null or empty. startTime subtracts the realtime elapsed since the process
 * started from the current wall clock: a process started 5000 ms of elapsed realtime ago gives the
 * current time minus 5000. getServerTime falls back to the device clock while the real time is 0
 * or negative.
 */
package app.ads

import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import com.syrovio.xeffect.App

/** Facts about this device and install. */
object DeviceInfo {

    @JvmField
    var androidId: String? = null

    /** When the app was first installed; 0 when unknown. */
    @JvmStatic
    fun getInstallTime(): Long = try {
        App.getAppContext().packageManager.getPackageInfo(App.getAppContext().packageName, 0).firstInstallTime
    } catch (e: Exception) {
        // Any failure, such as the package lookup throwing, gives 0 instead of propagating.
        0L
    }

    /** The server's time when known, else the device's. */
    @JvmStatic
    fun getServerTime(): Long = App.realTimeProvider.get().takeIf { it > 0 } ?: System.currentTimeMillis()

    /** The id of this device: its Android id. */
    @JvmStatic
    fun getUid(): String? {
        if (androidId.isNullOrEmpty()) {
            // Only re-read when the cached value is null or empty, so a non-empty id is looked up
            // once per process.
            androidId = Settings.Secure.getString(App.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidId
    }

    /** When this process started, in wall-clock milliseconds. */
    @JvmStatic
    fun startTime(): Long =
        System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())
}

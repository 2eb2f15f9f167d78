package base.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Follows the ambient light sensor between start() and stop(). Below DARK_LUX the light is dark,
 * above BRIGHT_LUX bright, in between neither. The listener hears each change of that state; a
 * reading near one edge moves it between that edge's state and neither, so a user that acts only
 * on dark and bright (the camera's light tip) does not flip back and forth.
 */
class LightSensorManager(context: Context) : SensorEventListener {

    interface Listener {
        fun onLightLevelChanged(isDark: Boolean)
    }

    var listener: Listener? = null

    var isDark = false
        private set

    var isBright = false
        private set

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val lightSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
    private var listening = false

    /** A device without a light sensor never reports, so the state stays neither dark nor bright. */
    fun start() {
        if (listening || lightSensor == null) {
            return
        }
        listening = sensorManager!!.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        if (!listening) {
            return
        }
        sensorManager?.unregisterListener(this)
        listening = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        val lux = event.values[0]
        val dark = lux < DARK_LUX
        val bright = lux > BRIGHT_LUX
        if (dark != isDark || bright != isBright) {
            isDark = dark
            isBright = bright
            listener?.onLightLevelChanged(dark)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val DARK_LUX = 10f
        const val BRIGHT_LUX = 30f
    }
}

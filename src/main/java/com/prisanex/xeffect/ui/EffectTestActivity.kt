/*
 * Shows a screen whose four buttons each make a listener with a fixed index; indexes 0, 1 and 2
 * start a test task on a new thread. Each task is given the activity itself. The shared busy flag
 * blocks a new task while it is true. srcFileDir is set in onCreate, so listSourceFiles must not
 * run before it.
 */
package com.prisanex.xeffect.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import xeffect.app.core.ui.AgingTestTask
import xeffect.app.core.ui.CartoonTestTask
import xeffect.app.core.ui.FilterTestTask
import xeffect.base.common.util.FileUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class EffectTestActivity : AppCompatActivity() {

    /**
     * Set to true by a listener just before it starts a task; nothing in this class sets it back
     * to false.
     */
    val busy = AtomicBoolean(false)

    /**
     * Reading it before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var srcFileDir: String

    /**
     * Returns null when the directory does not exist or is not a directory, as File.listFiles
     * does.
     */
    fun listSourceFiles(): Array<File>? {
        val srcDir = File(srcFileDir)
        return srcDir.listFiles()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Points at a "gen" folder inside the app's private files directory.
        srcFileDir = FileUtils.joinPath(filesDir.path, "gen")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_test)
        // The index picks the branch in onClick: 0 aging, 1 filter, 2 cartoon, 3 hair.
        findViewById<Button>(R.id.button_aging).setOnClickListener(ButtonClickListener(0, this))
        findViewById<Button>(R.id.button_filter).setOnClickListener(ButtonClickListener(1, this))
        findViewById<Button>(R.id.button_cartoon).setOnClickListener(ButtonClickListener(2, this))
        findViewById<Button>(R.id.button_hair).setOnClickListener(ButtonClickListener(3, this))
    }

    class ButtonClickListener(
        val index: Int,
        val activity: EffectTestActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Any index other than 0 to 3 throws, but only those four values are passed in
            // onCreate.
            when (index) {
                // While busy is true, the click is ignored and no second thread is started.
                0 -> if (activity.busy.get() == false) {
                    activity.busy.set(true)
                    Thread(AgingTestTask(activity)).start()
                }
                1 -> if (activity.busy.get() == false) {
                    activity.busy.set(true)
                    Thread(FilterTestTask(activity)).start()
                }
                2 -> if (activity.busy.get() == false) {
                    activity.busy.set(true)
                    Thread(CartoonTestTask(activity)).start()
                }
                // The hair button only reads the flag and starts no task
                3 -> activity.busy.get()
                else -> throw NullPointerException()
            }
        }
    }

}

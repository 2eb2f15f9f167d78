/*
 * Reads the app's own package info for every declared activity whose name starts with the effect
 * plug-in prefix and expects exactly 40 of them. It starts each one from its component name alone.
 * Each page must show a TextView as the first child of its content view, titled with its class
 * name.
 */
package com.syrovio.xeffect

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The effect plug-in pages: each declared activity starts from its manifest entry and shows its own layout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PluginPagesTest {
    @Test
    fun everyDeclaredPluginPageShowsItsLayout() {
        val declared = AppWalk.app.packageManager
            .getPackageInfo(AppWalk.app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .map { it.name }.filter { it.startsWith("com.garnobex.plugin.effect.") }
        // A fixed count, so adding or removing a plug-in page in the manifest requires updating
        // this number.
        assertEquals(40, declared.size)
        for (name in declared) {
            val page = AppWalk.start(Intent().setComponent(ComponentName(AppWalk.app, name)))
            AppWalk.shot(page)
            val title = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
            // The title is the class's simple name without the "Activity" suffix: a page class
            // FooActivity must show "Foo".
            assertEquals(page.javaClass.simpleName.removeSuffix("Activity"), title.text.toString())
            assertTrue(title.isShown)
        }
    }
}

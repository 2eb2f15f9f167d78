/*
 * Builds the RotateView from an attribute set with a 500 ms rotate duration. It checks that the
 * view has a drawable and runs an animation of that length, clears the animation when hidden, and
 * starts one again when shown.
 */
package com.syrovio.xeffect

import android.view.View
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.widgets.RotateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The loading spinner that the wallpaper offer and the template editor lay out. */
@RunWith(RobolectricTestRunner::class)
class RotateViewTest {
    @Test
    fun spinsAtItsDurationWhileShownAndStopsWhenHidden() {
        // rotateDuration is given as the string "500", as an XML layout would give it.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rotateDuration, "500").build()
        val spinner = RotateView(AppWalk.app, attrs)
        assertNotNull(spinner.drawable)
        assertEquals(500L, spinner.getAnimation().duration)
        spinner.visibility = View.GONE
        // Setting GONE must clear the animation, not just pause it.
        assertNull(spinner.getAnimation())
        spinner.visibility = View.VISIBLE
        assertNotNull(spinner.getAnimation())
    }
}

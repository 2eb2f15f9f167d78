/*
 * Wraps SupportActivity's fragment calls in shorter helpers, and sends every back press through
 * the showExitDialog hook.
 */
package com.nordelor.base.base

import androidx.fragment.app.Fragment
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

/** Base screen that hosts page fragments. */
open class BaseSupportActivity : SupportActivity() {

    /** Shows [fragment] and hides the other fragments; null does nothing. */
    fun showFragment(fragment: ISupportFragment?) {
        if (fragment != null) showHideFragment(fragment)
    }

    /** Puts [fragment] into [containerId] unless a fragment is already there (e.g. restored). */
    fun loadFragment(containerId: Int, fragment: Fragment) {
        if (supportFragmentManager.findFragmentById(containerId) == null) {
            // commitAllowingStateLoss lets the add run even after the state is saved; if the
            // activity is then restored, this add is lost.
            supportFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
        }
    }

    /** Adds [fragments] to [containerId], showing the one at [showPosition] and hiding the rest. */
    fun loadMultiFragment(containerId: Int, showPosition: Int, vararg fragments: ISupportFragment?) {
        loadMultipleRootFragment(containerId, showPosition, *fragments)
    }

    /** Back asks [showExitDialog]: screens that confirm leaving override it, the others just go back. */
    override fun onBackPressed() {
        // Every back press goes through the hook, so back handling is changed only by overriding
        // showExitDialog.
        showExitDialog()
    }

    open fun showExitDialog() {
        // The default leaves the screen. An override that shows a dialog must call
        // super.showExitDialog or finish the activity itself.
        super.onBackPressed()
    }
}

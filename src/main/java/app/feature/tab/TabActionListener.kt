/*
 * Host callback for tab dialogs. onActionSelected forwards its arguments unchanged to
 * onTabItemClick, the only method an implementer must supply.
 */
package app.feature.tab

import android.view.View

/**
 * Implemented by the activity that hosts a tab dialog; told which action the user took in it.
 */
interface TabActionListener {
    fun onTabItemClick(tabItem: TabItemInfo?, view: View?, position: Int)

    /** The same report, as a dialog's action ([position] the action's code). */
    fun onActionSelected(tabItem: TabItemInfo?, view: View?, position: Int) = onTabItemClick(tabItem, view, position)
}

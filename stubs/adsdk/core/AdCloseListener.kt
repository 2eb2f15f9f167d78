// Stand-in for the maker's ad mediation SDK: told when the user closes an ad view.
package adsdk.core

interface AdCloseListener {
    fun onClose()
}

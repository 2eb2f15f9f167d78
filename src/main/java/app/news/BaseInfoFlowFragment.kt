/*
 * Base fragment that creates its root view once and reuses it across view re-creations, running
 * setupViews only on the first onViewCreated.
 */
package app.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseInfoFlowFragment : Fragment() {
    private var viewCreated = false
    private var rootView: View? = null
    open fun isLazyLoadEnabled(): Boolean {
        return false
    }

    abstract fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View?

    abstract fun setupViews(view: View, savedInstanceState: Bundle?)

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Returning the cached view keeps the content built by setupViews when the fragment's view
        // is created again.
        if (null == rootView) {
            rootView = createContentView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only here are the cached view and setup flag reset, so a later onCreateView would
        // inflate and set up again.
        rootView = null
        viewCreated = false
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!viewCreated) {
            super.onViewCreated(view, savedInstanceState)
            setupViews(view, savedInstanceState)
            viewCreated = true
        }
    }
}

/*
 * Turns SupportFragment's callbacks into simpler hooks that subclasses override: view creation
 * feeds two hooks, the lazy first showing feeds three, and every show or leave feeds a pair. All
 * hooks are empty by default, so a page overrides only the ones it needs.
 */
package com.nordelor.base.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base page fragment. The first time it is shown, onLazyInit, initView and setupViews run (in that
 * order); onVisible and onInvisible follow each time it is shown or left.
 */
open class BaseFragment : SupportFragment() {

    /** The activity that hosts this page; null while the page is not attached. */
    val containerHost: FragmentActivity?
        get() = activity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kotlin picks the overload by its parameters, so this call reaches the one-argument hook
        // and not this method again.
        onViewCreated(savedInstanceState)
        onViewReady(savedInstanceState)
    }

    /** Runs each time the page's view has been created, so requireView() works in it. */
    open fun onViewCreated(savedInstanceState: Bundle?) {}

    /** Runs right after onViewCreated(savedInstanceState), for pages that set up their views there. */
    open fun onViewReady(savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The three hooks always run together in this order, so initView can rely on onLazyInit
        // having run and setupViews on both.
        onLazyInit(savedInstanceState)
        initView(savedInstanceState)
        setupViews(savedInstanceState)
    }

    open fun onLazyInit(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun setupViews(savedInstanceState: Bundle?) {}

    override fun onSupportVisible() {
        super.onSupportVisible()
        // onFragmentResume follows onVisible, so code in either one sees the page as shown.
        onVisible()
        onFragmentResume()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Every leave matches an earlier show, so work started in onVisible or onFragmentResume
        // can be stopped in onInvisible or onFragmentPause.
        onInvisible()
        onFragmentPause()
    }

    open fun onVisible() {}

    /** Runs after onVisible, each time the page is resumed or shown again. */
    open fun onFragmentResume() {}

    open fun onInvisible() {}

    /** Runs after onInvisible, each time the page is left. */
    open fun onFragmentPause() {}
}

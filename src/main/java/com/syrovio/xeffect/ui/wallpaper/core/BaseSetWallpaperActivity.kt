/*
 * Each hook inherited from the parent forwards straight to one abstract method, so subclasses
 * implement only the three new methods and nothing else happens in between.
 */
package com.syrovio.xeffect.ui.wallpaper.core

import androidx.annotation.LayoutRes

/**
 * The set-wallpaper screen base under this version's names: the layout comes from [getLayoutId],
 * [afterLayout] runs once it is set, and the picker's outcome arrives in [onWallpaperResult].
 */
abstract class BaseSetWallpaperActivity :
    com.prisanex.xeffect.ui.wallpaper.core.BaseSetWallpaperActivity() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun afterLayout()

    protected abstract fun onWallpaperResult(isSuccess: Boolean)

    override fun getLayoutResId(): Int = getLayoutId()

    override fun initViews() = afterLayout()

    override fun setWallpaperSuccess(isSuccess: Boolean) = onWallpaperResult(isSuccess)
}

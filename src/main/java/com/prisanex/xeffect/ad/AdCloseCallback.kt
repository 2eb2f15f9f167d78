/*
 * On close, tells the ad's TaskData to close, then empties its container; the scene number is
 * ignored.
 */
package com.prisanex.xeffect.ad

import android.view.ViewGroup
import core.sdk.ads.task.data.TaskData
/**
 * 广告关闭回调实现
 */
internal class AdCloseCallback(
    private val adSource: TaskData,
    private val container: ViewGroup,
) : Function1<Int, Unit> {
    override fun invoke(closedScene: Int) {
        adSource.close()
        container.removeAllViews()
    }
}

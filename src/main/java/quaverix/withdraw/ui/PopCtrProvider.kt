package quaverix.withdraw.ui

import common.util.AppGlobals
import cool.config.manager.AbTestHolder

/**
 * 读取 AB 测试 908 中 "pop_ctr" 的配置，默认 100
 */
object PopCtrProvider : () -> Any?{
    /**
     * The config is read on every call rather than cached. The Int comes back as Any?, so callers
     * must cast it.
     */
    override fun invoke(): Any? {
        return AppGlobals.getAbTestInt(AbTestHolder.abTestMgr,908, "pop_ctr", 100)
    }
}

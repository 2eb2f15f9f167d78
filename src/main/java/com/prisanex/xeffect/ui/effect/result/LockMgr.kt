/*
 * Tracks which effect items are unlocked by keeping one comma-joined id list per effect in
 * preferences. updateLockState sets each bean's unlocked flag from the remote ad switch, a global
 * unlock flag and the stored ids, and may unlock the first type-0 item and save its id.
 * recordUnlock adds ids, and isUnlocked or isLocked reads them back, all through spUtils on the
 * shared instance.
 */
package com.prisanex.xeffect.ui.effect.result

import common.app.base.config.remote.AdConfigReader as AiRepo
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.model.aging.AgeBean
import base.app.module.effect.filter.FilterBean
import base.app.module.effect.hair.HairBean
import base.app.module.effect.young.YoungBean
import app.cutout.result.CutoutBean
import cool.base.prefs.PrefsStore as PrefsHelper
import com.prisanex.xeffect.App
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import kotlin.LazyThreadSafetyMode

/**
 * 加锁逻辑就这么尴尬, 每个模块会单独加锁
 */
class LockMgr {

    val spUtils: PrefsHelper = PrefsHelper.getInstance(App.b())

    /**
     * Lazily created under a lock, so concurrent first calls get the same object, which
     * getInstance returns.
     */
    companion object {
        @get:JvmName("instance")
        val instance: LockMgr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LockMgr() }
        fun getInstance(): LockMgr = instance
    }

    /**
     * Only turns locked beans into unlocked ones, never back. Example: with the ad switch on and a
     * stored filter list of ",3,7", effectType 1 unlocks a locked bean with id 7 but not one with
     * id 5, while effectType 6 keeps every locked bean locked even if all effects are unlocked.
     */
    fun updateLockState(list: List<DataBean<*>>, effectType: Int, unlockFirst: Boolean = true) {
        val key: String = when (effectType) {
            0 -> "key_unlock_aging"
            1 -> "key_unlock_filter"
            2 -> "key_unlock_cartoon"
            3 -> "key_unlock_hair_color"
            4, 10 -> "key_unlock_cutout"
            6 -> "key_unlock_young"
            else -> throw RuntimeException("unSupport effectType -> $effectType")
        }
        val unlockIds = getUnlockValue(key).split(',')
        val isAdOn = isAdSwitchOn()
        val allUnlocked = isEffectUnlocked()
        var firstLockIndex = -1
        // Picks the first type-0 item whether it is locked or not, so the first-unlock step below
        // only acts if that item is still locked.
        list.forEachIndexed { index, bean ->
            if (firstLockIndex == -1 && bean.type == 0) {
                firstLockIndex = index
            }
            if (!bean.unlocked) {
                bean.unlocked = if (!isAdOn) { // 广告开关关闭, 自动都解锁
                    true
                } else if (effectType == 6) {
                    false
                } else if (allUnlocked) {
                    true
                } else {
                    unlockIds.contains("${bean.id}")
                }
            }
        }
        list.getOrNull(firstLockIndex)?.apply {
            // Effect types without a first-unlock flag (4, 6 and 10) get false. An item unlocked
            // here has its id appended to the stored list.
            if (unlockFirst && !unlocked) { // 默认第一个都要解锁
                unlocked = when (effectType) {
                    0 -> {
                        spUtils.prefs.getBoolean("key_unlock_first_aging", false)
                    }
                    1 -> {
                        spUtils.prefs.getBoolean("key_unlock_first_filter", false)
                    }
                    2 -> {
                        spUtils.prefs.getBoolean("key_unlock_first_cartoon", false)
                    }
                    3 -> {
                        spUtils.prefs.getBoolean("key_unlock_first_hair", false)
                    }
                    else -> {
                        false
                    }
                }
                if (unlocked) {
                    appendUnlockValue(key, id.toString())
                }
            }
        }
    }

    /**
     * 记录解锁
     */
    fun recordUnlock(effectBean: DataBean<*>?) {
        // A null bean is ignored, and data of any other class throws.
        val bean = effectBean ?: return
        val key = when (bean.data) {
            is AgeBean -> "key_unlock_aging"
            is CartoonTemplateDTO -> "key_unlock_cartoon"
            is HairBean -> "key_unlock_hair_color"
            is FilterBean -> "key_unlock_filter"
            is CutoutBean -> "key_unlock_cutout"
            is YoungBean -> "key_unlock_young"
            else -> throw RuntimeException("unSupport effectBean -> $effectBean")
        }
        appendUnlockValue(key, "${bean.id}")
    }

    fun isAdSwitchOn(): Boolean {
        // market 渠道包直接视为广告开启
        return if ("channel" == "market" || "dev" == "market") {
            true
        } else {
            // Counts as on only when the remote value is exactly "1".
            val value = AiRepo.getInstance(App.b()).getSwitchConfig(848, "other_ad_switch")
            value == "1"
        }
    }

    /** Locked items need unlocking: the ad switch is on and nothing unlocked every effect. */
    fun isLockEnabled(): Boolean = isAdSwitchOn() && !isEffectUnlocked()

    fun isEffectUnlocked(): Boolean {
        return spUtils.prefs.getBoolean("key_unlock_effect", false)
    }

    private fun getUnlockValue(key: String): String {
        return spUtils.prefs.getString(key, "")!!
    }

    /**
     * Does not check for an existing entry, so an id can be stored twice. isUnlocked still matches
     * it.
     */
    fun appendUnlockValue(key: String, value: String) {
        val ids = getUnlockValue(key)
        val result = "$ids,$value"
        spUtils.put(key, result, false)
    }

    fun isLocked(key: String, id: String): Boolean = !isUnlocked(key, id)

    /**
     * Matches whole entries after splitting on commas, so "1" does not match a stored "12".
     */
    fun isUnlocked(key: String, id: String): Boolean {
        return getUnlockValue(key).split(',').contains(id)
    }
}

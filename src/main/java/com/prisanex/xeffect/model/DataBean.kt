/*
 * Lets BaseQuickAdapter pick a layout through itemType and keeps isUnlocked and isSelected as
 * flags the list changes in place.
 */
package com.prisanex.xeffect.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One entry of an effect result list. [type] 0 is an effect carrying [data] (its [id] is what
 * LockMgr records on unlock); other types are fixed entries showing the drawable [coverRes]
 * (1 "more", 2 "original"). [type] is also the adapter's item view type.
 */
class DataBean<T>(
    val id: Int,
    val data: T?,
    val type: Int = 0,
    var isUnlocked: Boolean = false,
    var isSelected: Boolean = false
) : MultiItemEntity {

    /**
     * Stays 0 for entries made with the primary constructor.
     */
    var coverRes: Int = 0

    /** A fixed entry of the given type showing the drawable coverRes. */
    constructor(type: Int, coverRes: Int) : this(0, null, type) {
        this.coverRes = coverRes
    }

    /**
     * Reads and writes isUnlocked; its setter is renamed because both properties would otherwise
     * compile to a JVM method setUnlocked.
     */
    var unlocked: Boolean
        get() = isUnlocked
        @JvmName("setUnlockedState")
        set(value) {
            isUnlocked = value
        }

    override val itemType: Int
        get() = type
}

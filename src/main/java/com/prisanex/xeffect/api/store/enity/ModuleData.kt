/*
 * Describes a store module, which can nest child modules, and flattens it into an Android Parcel
 * and back. The Parcel constructor reads fields in the same order writeToParcel writes them.
 * CREATOR is the hook Android calls to rebuild instances.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable

data class ModuleData(
        val moduleId: Int,
        val moduleName: String?,
        val dataType: Int,
        val bannerInfo: Banner?,
        val layout: Int,
        val pages: Int,
        val pageid: Int,
        val pagesize: Int,
        val ptype: Int,
        val childmodules: List<ModuleData>?,
        val contents: List<ContentData>?,
        val updateversion: Int,
        val tags: List<Tag>?,
        val designers: List<Designer>?,
        val count: Count?,
        val resourceType: String?,
        val labelConfig:List<LabelConfig>?
) : Parcelable {
    /**
     * Each read must match the type and position of its write in writeToParcel. Adding or
     * reordering a field on only one side shifts every later read. Child modules use this class's
     * own CREATOR, so nested modules are rebuilt recursively.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readParcelable<Banner>(Banner::class.java.classLoader),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(CREATOR),
            source.createTypedArrayList(ContentData.CREATOR),
            source.readInt(),
            source.createTypedArrayList(Tag.CREATOR),
            source.createTypedArrayList(Designer.CREATOR),
            source.readParcelable<Count>(Count::class.java.classLoader),
            source.readString(),
            source.createTypedArrayList(LabelConfig.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(moduleId)
        dest.writeString(moduleName)
        dest.writeInt(dataType)
        // A null Banner is written as a marker, and readParcelable gives null back for it.
        dest.writeParcelable(bannerInfo, 0)
        dest.writeInt(layout)
        dest.writeInt(pages)
        dest.writeInt(pageid)
        dest.writeInt(pagesize)
        dest.writeInt(ptype)
        // A null list is written as -1, and createTypedArrayList turns that back into null.
        dest.writeTypedList(childmodules)
        dest.writeTypedList(contents)
        dest.writeInt(updateversion)
        dest.writeTypedList(tags)
        dest.writeTypedList(designers)
        dest.writeParcelable(count, 0)
        dest.writeString(resourceType)
        dest.writeTypedList(labelConfig)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleData> = object : Parcelable.Creator<ModuleData> {
            override fun createFromParcel(source: Parcel): ModuleData = ModuleData(source)
            override fun newArray(size: Int): Array<ModuleData?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds a resource type id, a nullable type name and a module id, and makes them Parcelable so
 * Android can pass them between components.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ResourceType(val resourceTypeId: Int, val resourceType: String?, val moduleId: Int) : Parcelable {
    /**
     * Reads in the same int, string, int order that writeToParcel writes, so reordering either
     * side would shift values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(resourceTypeId)
            writeString(resourceType)
            writeInt(moduleId)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceType> = object : Parcelable.Creator<ResourceType> {
            override fun createFromParcel(source: Parcel): ResourceType = ResourceType(source)
            override fun newArray(size: Int): Array<ResourceType?> = arrayOfNulls(size)
        }
    }
}

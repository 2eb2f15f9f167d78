/*
 * Bundles like, download and collection counts with tag and designer lists, and makes the whole
 * set Parcelable. The nested Tag and Designer lists are serialized through those types' own
 * CREATOR objects, so both types must stay Parcelable.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class ContentConfigInfo(
    val likeCount : Int,
    val tagInfo : List<Tag>?,
    val downCount : Int,
    val collectionCount : Int,
    val collectionStatus : Int,
    val tagList: List<Tag>?,
    val designerList: List<Designer>?

):Parcelable{
    /**
     * The order here is int, tag list, three ints, tag list, designer list, and it must match
     * writeToParcel exactly.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.createTypedArrayList(Tag.CREATOR),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(Tag.CREATOR),
        source.createTypedArrayList(Designer.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(likeCount)
        // A null list is written as a -1 length, and createTypedArrayList returns null for it, so
        // null stays null; an empty list comes back as an empty list.
        dest.writeTypedList(tagInfo)
        dest.writeInt(downCount)
        dest.writeInt(collectionCount)
        dest.writeInt(collectionStatus)
        dest.writeTypedList(tagList)
        dest.writeTypedList(designerList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentConfigInfo> = object : Parcelable.Creator<ContentConfigInfo> {
            override fun createFromParcel(source: Parcel): ContentConfigInfo {
                return ContentConfigInfo(source)
            }

            override fun newArray(size: Int): Array<ContentConfigInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

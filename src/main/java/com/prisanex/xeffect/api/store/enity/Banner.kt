/*
 * Describes a banner as three nullable strings and makes it Parcelable, so Android can write it
 * into a Parcel and rebuild it later through CREATOR.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class Banner(
    val banner : String?,val icon : String?,
    val backImage: String?,
)  : Parcelable {
    /**
     * Reads the fields in writeToParcel's order: banner, icon, backImage. Changing one order
     * without the other silently swaps the values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(), source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(banner)
        dest.writeString(icon)
        dest.writeString(backImage)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banner> = object : Parcelable.Creator<Banner> {
            override fun createFromParcel(source: Parcel): Banner {
                return Banner(source)
            }

            override fun newArray(size: Int): Array<Banner?> {
                return arrayOfNulls(size)
            }
        }
    }
}

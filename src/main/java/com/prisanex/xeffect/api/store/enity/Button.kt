/*
 * Holds a button's title, image and link as nullable strings, which are written to a Parcel and
 * rebuilt by CREATOR through the Parcel constructor.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class Button(
    val title : String?,
    val btnImg : String?,
    val btnUrl: String?,
) :Parcelable{
    /**
     * The three reads must mirror writeToParcel's order; a null string written there reads back as
     * null here.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(btnImg)
        dest.writeString(btnUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Button> = object : Parcelable.Creator<Button> {
            override fun createFromParcel(source: Parcel): Button {
                return Button(source)
            }

            override fun newArray(size: Int): Array<Button?> {
                return arrayOfNulls(size)
            }
        }
    }
}

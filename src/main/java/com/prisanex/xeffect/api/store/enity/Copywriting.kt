/*
 * Writes no bytes and reads none back, so an unparcelled Copywriting is always a fresh, empty
 * instance whatever was parcelled.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable

/**
 * A part of a store module or content that the store sends; the app reads none of its fields, so
 * it only carries the entry through parcels.
 */
class Copywriting() : Parcelable {
    constructor(source: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Copywriting> = object : Parcelable.Creator<Copywriting> {
            override fun createFromParcel(source: Parcel): Copywriting = Copywriting(source)
            override fun newArray(size: Int): Array<Copywriting?> = arrayOfNulls(size)
        }
    }
}

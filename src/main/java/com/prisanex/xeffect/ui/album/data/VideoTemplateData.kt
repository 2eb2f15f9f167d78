/*
 * Parcels its two nullable strings in a fixed order, templateId then reportId, and
 * createFromParcel reads them back in that same order; changing either side alone would swap the
 * values.
 */
package com.prisanex.xeffect.ui.album.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The video template an image is picked for, handed to the image selector; reportId is the
 * template's statistics id (the selector reports its entry with it).
 */
class VideoTemplateData(val templateId: String?, val reportId: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(templateId)
        dest.writeString(reportId)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR compiles to the static CREATOR field Android's Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<VideoTemplateData> {
        override fun createFromParcel(source: Parcel) = VideoTemplateData(source.readString(), source.readString())

        override fun newArray(size: Int): Array<VideoTemplateData?> = arrayOfNulls(size)
    }
}

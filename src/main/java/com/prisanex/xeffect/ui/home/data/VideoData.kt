/*
 * Carries a video template's id, title, two Uris and an unlock flag, and writes them to and reads
 * them from a Parcel field by field.
 */
package com.prisanex.xeffect.ui.home.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class VideoData(
    val id: String?,
    val title: String?,
    var videoUri: Uri?,
    var materialUri: Uri?,
    val unLock: Boolean,
) : Parcelable {

    /** The template's id, under the name its pages read. */
    val videoId: String? get() = id

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing the order in one
     * place without the other shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readParcelable<Uri>(Uri::class.java.classLoader),
        source.readParcelable<Uri>(Uri::class.java.classLoader),
        1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeParcelable(videoUri, 0)
        writeParcelable(materialUri, 0)
        // The Boolean travels as an int, and the constructor treats only 1 as true.
        writeInt((if (unLock) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoData> = object : Parcelable.Creator<VideoData> {
            override fun createFromParcel(source: Parcel): VideoData = VideoData(source)
            override fun newArray(size: Int): Array<VideoData?> = arrayOfNulls(size)
        }
    }
}

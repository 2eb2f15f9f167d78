/*
 * Parcelable description of one wallpaper, holding its id, type, source Uri, thumbnail Uri, local
 * copy Uri and unlock flag. Constructors without a separate thumbnail reuse the source Uri for
 * both the thumbnail and the local copy. The parcel constructor and writeToParcel must keep the
 * same field order, and CREATOR rebuilds instances through that constructor.
 */
package com.prisanex.xeffect.ui.wallpaper.core.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Wallpaper : Parcelable {

    constructor()
    constructor(id: String, type: Int, resUri: Uri?, unLock: Boolean) {
        wallpaperId = id
        wallpaperType = type
        this.resUri = resUri
        this.thumbUri = resUri
        this.localResUri = resUri
        this.unlocked = unLock
    }

    constructor(id: String, type: Int, resUri: Uri?, thumb: Uri?, unLock: Boolean) {
        wallpaperId = id
        wallpaperType = type
        this.resUri = resUri
        this.thumbUri = thumb
        this.localResUri = resUri
        this.unlocked = unLock
    }

    /** A wallpaper from the file host, of the kind its [Type] names; it has no id of its own. */
    constructor(type: Type, resUri: Uri?, thumb: Uri?) : this("-1", type.value, resUri, thumb, false)

    /** The kinds of wallpaper: [value] is the [wallpaperType] they are kept under. */
    enum class Type(val value: Int) { STATIC_IMG(0), VIDEO(1) }

    /**
     * The no-arg constructor leaves "-1" here, and the Type-based constructor passes "-1"
     * explicitly.
     */
    var wallpaperId: String? = "-1"
    /**
     * Holds a Type.value: 0 for a static image, 1 for video.
     */
    var wallpaperType = 0
    var resUri: Uri? = null

    var thumbUri: Uri? = null
    var localResUri: Uri? = null
    var unlocked = false

    constructor(parcel: Parcel) : this() {
        wallpaperId = parcel.readString()
        wallpaperType = parcel.readInt()
        resUri = parcel.readParcelable(Uri::class.java.classLoader)
        thumbUri = parcel.readParcelable(Uri::class.java.classLoader)
        localResUri = parcel.readParcelable(Uri::class.java.classLoader)
        // The flag is written as 1 or 0, and any non-zero int reads back as true.
        unlocked = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(wallpaperId)
        parcel.writeInt(wallpaperType)
        parcel.writeParcelable(resUri, flags)
        parcel.writeParcelable(thumbUri, flags)
        parcel.writeParcelable(localResUri, flags)
        parcel.writeInt(if (unlocked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /** A free wallpaper (the built-in ones) needs no unlocking. */
    val isFree get() = unlocked

    fun isLocal() = resUri?.scheme?.equals("http", ignoreCase = true) != true

    override fun toString(): String {
        return "Wallpaper(id=$wallpaperId，type=$wallpaperType, resUri=$resUri, thumb=$thumbUri, localResUri=$localResUri), unLock=$unlocked"
    }

    fun getThumbName(): String {
        val uriStr = thumbUri.toString()
        // Returns the text after the first '/', so "thumbs/a.jpg" gives "a.jpg". With no '/',
        // indexOf returns -1 and the whole string is returned.
        return uriStr.substring(uriStr.indexOf('/')+1)
    }

    companion object CREATOR : Parcelable.Creator<Wallpaper> {
        override fun createFromParcel(parcel: Parcel): Wallpaper {
            return Wallpaper(parcel)
        }

        override fun newArray(size: Int): Array<Wallpaper?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Parcelable pair of the applied wallpaper and the one to preview, tagged with the entrance it was
 * chosen from. previewWp defaults to wallpaper. Parcels carry entrance, wallpaper and previewWp in
 * that order, and createFromParcel reads them back in the same order, passing all three, so the
 * default never applies when unparceling.
 */
package com.prisanex.xeffect.ui.wallpaper.core.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class WallpaperData(
    val entrance: String?,
    val wallpaper: Wallpaper?,
    val previewWp: Wallpaper? = wallpaper
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(entrance)
        dest.writeParcelable(wallpaper, 0)
        dest.writeParcelable(previewWp, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WallpaperData> = object : Parcelable.Creator<WallpaperData> {
            override fun createFromParcel(source: Parcel): WallpaperData {
                return WallpaperData(
                    source.readString(),
                    source.readParcelable(Wallpaper::class.java.classLoader),
                    source.readParcelable(Wallpaper::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<WallpaperData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Represents one content entry, marked by an Int type, with optional banner, text, link, button,
 * designer and count parts, and makes it Parcelable. Nested objects go out through writeParcelable
 * and come back through readParcelable using each class's own class loader. The Kotlin defaults
 * apply only to direct construction, because the Parcel constructor passes every argument.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class ContentData(
    val type: Int,
    val banner : String? = null,
    val bannerHref : String? = null,
    val copywriting: Copywriting? = null,
    val skipUrl : String? = null,
    val contentInfo: ContentInfo? = null,
    val isfix : Boolean = false,
    val count : Count? = null,
    val otherMsg : String? = null,
    val button : Button? = null,
    val designer : Designer? = null,
    val superscriptUrl: String? = null

) : Parcelable{
    /**
     * Reads must follow writeToParcel's order exactly: type, banner, bannerHref, copywriting,
     * skipUrl, contentInfo, isfix, count, otherMsg, button, designer, superscriptUrl.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(), source.readParcelable(Copywriting::class.java.classLoader),
        source.readString(), source.readParcelable(ContentInfo::class.java.classLoader),
        source.readInt() == 1, source.readParcelable(Count::class.java.classLoader),
        source.readString(), source.readParcelable(Button::class.java.classLoader),
        source.readParcelable(Designer::class.java.classLoader),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(banner)
        dest.writeString(bannerHref)
        // A null nested object is written as a null marker, so readParcelable returns null for it.
        dest.writeParcelable(
            copywriting,
            0
        )
        dest.writeString(skipUrl)
        dest.writeParcelable(contentInfo, 0)
        // The Boolean is stored as 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt(if (isfix) 1 else 0)
        dest.writeParcelable(count, 0)
        dest.writeString(otherMsg)
        dest.writeParcelable(button, 0)
        dest.writeParcelable(designer, 0)
        dest.writeString(superscriptUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentData> = object : Parcelable.Creator<ContentData> {
            override fun createFromParcel(source: Parcel): ContentData {
                return ContentData(source)
            }

            override fun newArray(size: Int): Array<ContentData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Sends one content item across Android component or process boundaries by flattening it into a
 * Parcel. writeToParcel writes 29 strings and ints, then three nested Parcelable objects, in a
 * fixed order. The secondary constructor reads them back in exactly that order, and CREATOR gives
 * that constructor to the framework. A Parcel stores no field names, so the write and read sides
 * must always change together.
 */
package com.prisanex.xeffect.api.store.enity

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * Every string and nested object may be null; the int fields have no null state, so a missing
 * number arrives as whatever int was written.
 */
data class ContentInfo(
        val name:String?,
        val paytype:Int,
        val price:String?,
        val mapid:Int,
        val pkgname:String?,
        val icon: String?,
        val videoUrl:String?,
        val preview:String?,
        val dpreview:String?,
        val images:String?,
        val versionName:String?,
        val versionNumber:String?,
        val score: String?,
        val developer: String?,
        val from: String?,
        val userhome: String?,
        val size: String?,
        val haslock: Int,
        val unLockType: Int,
        val stype: Int,
        val category: String?,
        val downtype: Int,
        val downurl: String?,
        val marketurl: String?,
        val zipdownurl: String?,
        val newStatus: Int,
        val chargetype: Int,
        val picnum: String?,
        val resourcetype: Int,
        val contentConfigInfo: ContentConfigInfo?,
        val resourceTypeInfo: ResourceType?,
        val kindConfig: KindConfig?
):Parcelable {
    /**
     * Order is the contract: if a new string were written after price but not read, mapid would be
     * read from that string's bytes and every later field would shift.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeInt(this.paytype)
        dest.writeString(this.price)
        dest.writeInt(this.mapid)
        dest.writeString(this.pkgname)
        dest.writeString(this.icon)
        dest.writeString(this.videoUrl)
        dest.writeString(this.preview)
        dest.writeString(this.dpreview)
        dest.writeString(this.images)
        dest.writeString(this.versionName)
        dest.writeString(this.versionNumber)
        dest.writeString(this.score)
        dest.writeString(this.developer)
        dest.writeString(this.from)
        dest.writeString(this.userhome)
        dest.writeString(this.size)
        dest.writeInt(this.haslock)
        dest.writeInt(this.unLockType)
        dest.writeInt(this.stype)
        dest.writeString(this.category)
        dest.writeInt(this.downtype)
        dest.writeString(this.downurl)
        dest.writeString(this.marketurl)
        dest.writeString(this.zipdownurl)
        dest.writeInt(this.newStatus)
        dest.writeInt(this.chargetype)
        dest.writeString(this.picnum)
        dest.writeInt(this.resourcetype)
        // A null nested object is written as a null marker, so readParcelable later returns null
        // rather than failing; flags 0 passes no extra write options to the nested objects.
        dest.writeParcelable(this.contentConfigInfo, 0)
        dest.writeParcelable(this.resourceTypeInfo, 0)
        dest.writeParcelable(this.kindConfig, 0)
    }

    /**
     * Zero means the flattened content holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Reads in the same order as writeToParcel; each nested object is read with its own class's
     * loader so its CREATOR can be found.
     */
    constructor(source: Parcel) : this(
           name = source.readString(),
            paytype = source.readInt(),
            price = source.readString(),
            mapid = source.readInt(),
            pkgname = source.readString(),
            icon = source.readString(),
            videoUrl = source.readString(),
            preview = source.readString(),
            dpreview = source.readString(),
            images = source.readString(),
            versionName = source.readString(),
            versionNumber = source.readString(),
            score = source.readString(),
            developer = source.readString(),
            from = source.readString(),
            userhome = source.readString(),
            size = source.readString(),
            haslock = source.readInt(),
            unLockType = source.readInt(),
            stype = source.readInt(),
            category = source.readString(),
            downtype = source.readInt(),
            downurl = source.readString(),
            marketurl = source.readString(),
            zipdownurl = source.readString(),
            newStatus = source.readInt(),
            chargetype = source.readInt(),
            picnum = source.readString(),
            resourcetype = source.readInt(),
            contentConfigInfo = source.readParcelable<ContentConfigInfo>(ContentConfigInfo::class.java.classLoader),
            resourceTypeInfo = source.readParcelable<ResourceType>(ResourceType::class.java.classLoader),
            kindConfig = source.readParcelable<KindConfig>(KindConfig::class.java.classLoader)
           )

    companion object {
        // @JvmField exposes CREATOR as a static Java field, which is where the Android framework
        // looks for it when rebuilding the object.
        @JvmField
        val CREATOR: Parcelable.Creator<ContentInfo> = object : Parcelable.Creator<ContentInfo> {
            override fun createFromParcel(source: Parcel): ContentInfo = ContentInfo(source)
            // Used when unparcelling arrays; the slots start as null and are filled by
            // createFromParcel.
            override fun newArray(size: Int): Array<ContentInfo?> = arrayOfNulls(size)
        }
    }

}

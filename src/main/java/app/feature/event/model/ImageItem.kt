/*
 * Carries one image between screens as a Parcelable. writeToParcel and CREATOR must use the same
 * field order, with the two selection fields after the constructor values. Equality is by
 * identity, since this is a plain class.
 */
package app.feature.event.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * One image of the device albums. An item with only a name and no path is the "open camera"
 * placeholder that the album scanner puts first. selectIndex is the 1-based position in the
 * selection, -1 while not selected.
 */
class ImageItem(
    val name: String?,
    val uri: Uri? = null,
    val path: String? = null,
    val modifyTime: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val duration: Long = 0,
    val size: Long = 0
) : Parcelable {

    /** An image known only by its uri (e.g. one of the user's saved creations). */
    constructor(uri: Uri?) : this(null, uri)

    var isSelected = false
    /**
     * -1 until the item is selected; callers set it together with isSelected.
     */
    var selectIndex = -1

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(uri, flags)
        dest.writeString(path)
        dest.writeLong(modifyTime)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(duration)
        dest.writeLong(size)
        // The Boolean is written as an int, 1 for selected, because it is read back with == 1.
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(selectIndex)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(source: Parcel): ImageItem {
            // Values are read in the order they were written: name, uri, path, modifyTime, width,
            // height, duration, size. Moving a write means moving its read.
            val item = ImageItem(
                source.readString(), source.readParcelable(Uri::class.java.classLoader), source.readString(),
                source.readLong(), source.readInt(), source.readInt(), source.readLong(), source.readLong()
            )
            item.isSelected = source.readInt() == 1
            item.selectIndex = source.readInt()
            return item
        }

        /**
         * The new array holds nulls until the framework fills it.
         */
        override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)
    }
}

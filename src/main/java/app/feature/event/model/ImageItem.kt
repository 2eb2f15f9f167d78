package app.feature.event.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A picture or video shown in a grid and handed to the preview screen; selected marks a pick. */
class ImageItem(val uri: Uri?) : Parcelable {

    var selected = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(source: Parcel) =
            ImageItem(source.readParcelable(Uri::class.java.classLoader)).apply { selected = source.readInt() == 1 }

        override fun newArray(size: Int) = arrayOfNulls<ImageItem>(size)
    }
}

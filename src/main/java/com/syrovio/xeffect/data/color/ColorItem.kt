/*
 * Holds one dye colour and its picture as a string; the second constructor takes a Uri and stores
 * its string form.
 */
package com.syrovio.xeffect.data.color

import android.net.Uri
import base.app.module.effect.hair.HairBean

/** A hair colour of the result list: the [color] the hair is dyed and the picture ([image]) showing it. */
class ColorItem(val color: Int, val image: String?) : HairBean() {
    constructor(color: Int, image: Uri) : this(color, image.toString())
}

/*
 * Builds android.resource addresses from a drawable id and this app's package name, as strings or
 * as parsed Uri objects; every function goes through getUri, so they all give the same address for
 * an id.
 */
package com.syrovio.xeffect.data

import android.net.Uri
import com.syrovio.xeffect.App

/**
 * Addresses of the templates bundled as drawables (the local defaults shown before the store's
 * list arrives): android.resource://<package>/<resId>, which Glide and the loaders open like any
 * other picture uri.
 */
object CartoonTemplateUris {

    /**
     * Needs App.appContext, so only after the application's onCreate; the id is written as a
     * number.
     */
    fun getUri(resId: Int): String = "android.resource://${App.appContext.packageName}/$resId"

    fun fromResource(resId: Int): String = getUri(resId)

    fun fromDrawable(resId: Int): Uri = Uri.parse(getUri(resId))

    fun getTemplateUri(resId: Int): Uri = fromDrawable(resId)
}

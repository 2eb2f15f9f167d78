/*
 * Stores the chosen Wallpaper as JSON in preferences and supplies a fixed list of remote
 * wallpapers. Uri fields are written as strings by UriSerializer and read back with Uri.parse by
 * UriDeserializer, so saveWallpaperData and getWallpaperData must keep the same key and format.
 * loadRemoteWallPaperData wraps two RemoteWallpaper entries in a Single, building them only when
 * it is subscribed.
 */
package com.prisanex.xeffect.ui.wallpaper.core.data

import android.net.Uri

import cool.base.prefs.PrefsStore as PreferenceHelper
import com.syrovio.xeffect.config.ConstantsHolder.resourceUrl
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.prisanex.xeffect.App

import io.reactivex.Single

import java.lang.reflect.Type

class WallpaperDataManager {

    companion object {
        /**
         * The preference key shared by getWallpaperData and saveWallpaperData.
         */
        const val KEY_WALLPAPER_RES_DATA = "key_wallpaper_res_data"

        //壁纸资源远程静态地址
        const val WP_REMOTE_STATIC = "http://resource.files.example/554db-2020-04-22-11/repository/2/wallerpaper/jahmt9Fc.jpg"

        //壁纸资源远程动态地址
        const val WP_REMOTE_DYNAMIC = "http://resource.files.example/97d3e-2020-04-27-20/repository/10/video/Hqlb7DyG.mp4"

        //壁纸资源远程动态地址 视频缩略图
        const val WP_REMOTE_DYNAMIC_THUMB = "http://resource.files.example/b0e47-2020-04-27-20/repository/10/video/fXYlbV9K.mp4"


        class UriSerializer : JsonSerializer<Uri> {
            override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
                // A Uri is written as its string form, the inverse of the Uri.parse in
                // UriDeserializer.
                return JsonPrimitive(src.toString())
            }
        }


        class UriDeserializer : JsonDeserializer<Uri> {
            @Throws(JsonParseException::class)
            override fun deserialize(src: JsonElement, srcType: Type, context: JsonDeserializationContext): Uri {
                return Uri.parse(src.asString)
            }
        }


        fun getWallpaperData(): Wallpaper? {
            val str = PreferenceHelper.getInstance(App.getInstance()).preferences.getString(KEY_WALLPAPER_RES_DATA, "")
            val gson = GsonBuilder().run {
                registerTypeAdapter(Uri::class.java, UriDeserializer())
                create()
            }

            return try {
                gson.fromJson(str, Wallpaper::class.java)
            } catch (ignored: JsonSyntaxException) {
                null
            }
        }

        fun saveWallpaperData(wallpaper: Wallpaper?) {
            val gson = GsonBuilder().run {

                registerTypeAdapter(Uri::class.java, UriSerializer())

                create()
            }

            PreferenceHelper.getInstance(App.getInstance()).preferences.edit().putString(KEY_WALLPAPER_RES_DATA,
                    wallpaper?.run {
                        gson.toJson(this, Wallpaper::class.java)
                    } ?: gson.toJson(JsonNull.INSTANCE)).apply()
        }

        fun loadRemoteWallPaperData(): Single<List<Wallpaper>> {

            // The list is rebuilt on each subscription and emitted once through onSuccess; this
            // emitter never signals an error.
            return Single.create<List<Wallpaper>> {
                val res = mutableListOf<Wallpaper>()
                // The static entry uses one address as both thumbnail and wallpaper; toWallpaper
                // picks the type from the wallpaper address.
                res.add(RemoteWallpaper(resourceUrl(WP_REMOTE_STATIC), resourceUrl(WP_REMOTE_STATIC)).toWallpaper())
                res.add(RemoteWallpaper(resourceUrl(WP_REMOTE_DYNAMIC_THUMB), resourceUrl(WP_REMOTE_DYNAMIC)).toWallpaper())
                it.onSuccess(res)
            }
        }



    }
}

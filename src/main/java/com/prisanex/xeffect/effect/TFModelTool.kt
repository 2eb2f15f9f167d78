/*
 * Loads the native library desJni when the companion is first used, and exposes its functions as
 * static methods. Each loader hands raw model bytes and a package name to the native
 * decryptModelFromByteArray. It copies the returned bytes into a direct buffer in native byte
 * order and wraps that buffer in b. A null native result yields null.
 */
package com.prisanex.xeffect.effect

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import z0.e.a.b

class TFModelTool {
    companion object ModelLoader {
        init {
            System.loadLibrary("desJni")
        }
        @JvmStatic
        external fun decryptModel(packName: String?, modelName: String?, assetManager: AssetManager?): ByteArray?

        @JvmStatic
        external fun decryptModelFromByteArray(packName: String?, modelByteArray: ByteArray?): ByteArray?

        @JvmStatic
        external fun writeFrameInputBuffer(directBuffer: ByteBuffer?, pixels: ByteArray?, stride: Int, length: Int)

        @JvmStatic
        fun loadFromBytes(packageName: String, modelByteArray: ByteArray): b? {
            var model: b? = null

            decryptModelFromByteArray(packageName, modelByteArray).also {
                if (it != null) {
                    // The buffer is sized to exactly the returned bytes and kept in native byte
                    // order, as a direct buffer that native code can address.
                    val moduleByteArrayBuf = ByteBuffer.allocateDirect(it.size).apply {
                        order(ByteOrder.nativeOrder())
                        put(it)
                    }

                    model = b(moduleByteArrayBuf, b.a())
                }
            }
            return model
        }

        @JvmStatic
        fun loadFromAssets(context:Context,modelName:String):b?{
            var model:b?=null
            val packageName = context.packageName
            // The package name comes from the context, and unlike loadFromFile, a failure to open
            // the asset is not caught here and propagates to the caller.
            val modelArray = decryptModelFromByteArray(packageName,
                context.assets.open(modelName).readBytes()
            )
            if(modelArray!=null){
                val moduleByteArrayBuf = ByteBuffer.allocateDirect(modelArray.size).apply {
                    order(ByteOrder.nativeOrder())
                    put(modelArray)
                }

                model = b(moduleByteArrayBuf, b.a())
            }

            return model
        }
        @JvmStatic
        fun loadFromFile(packageName:String, modelPathName: String): b?{
            // Any exception while reading or loading, such as a missing file, returns null instead
            // of propagating.
            return try {
                val stream = FileInputStream(File(modelPathName))
                val data = stream.readBytes()
                stream.close()
                loadFromBytes(packageName,data)
            }catch (e:Exception){
                null
            }

        }
    }
}

/*
 * Sets up hair and face recognition in one coroutine on GlobalScope, so onInit returns before any
 * model is loaded. Hair setup runs first: it opens a native handle, decrypts an encrypted model
 * from assets and builds a HairClassifier from the bytes. Face setup then runs in the same
 * coroutine with its own native handle and two decrypted models, and reports its outcome as a
 * numeric code through e. An exception that escapes hair setup ends the coroutine before face
 * setup starts.
 */
package com.prisanex.xeffect.sdk.face

import android.content.Context

import com.facesdk.face.InitTensorCPUError
import com.facesdk.face.InitTensorCPUException
import com.facesdk.face.InitTensorGPUError
import com.facesdk.face.InitTensorGPUException
import com.facesdk.face.OptimizationRecognize
import com.hairsdk.hairrec.BaseClassifier
import com.hairsdk.hairrec.NativeFaceApi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import lib.app.base.sdk.BaseSdk
import lib.face.FaceManager
import lib.hair.core.HairClassifier
import lib.hair.core.HairManager

object FaceAppSdk : BaseSdk() {

    /**
     * Matches only the process whose name equals the package name, so a null name gives false;
     * appContext must already be set or the !! throws.
     */
    override fun isCurrentPackage(processName: String?) = processName == appContext!!.packageName


    override fun onInit(context: Context, processName: String?) {
        GlobalScope.launch { // 初始化头发识别和人脸识别
            HairManager.init(context)
            // If HairManager.init left recognizer null, this throws IllegalArgumentException with
            // "please init()", which ends the coroutine and skips face setup below.
            requireNotNull(HairManager.recognizer) { "please init()" }.run {
                if (contextRef.get() != null) {
                    try {
                        handle = NativeFaceApi.init(contextRef.get())
                        // Handles of 0 and -1 count as a failed native init, so no model is
                        // decrypted and classifier stays unset.
                        if (handle != 0L && handle != -1L) {
                            val bytes = NativeFaceApi.decryptModel(
                                handle,
                                "prinet_encrypt",
                                contextRef.get().assets
                            )
                            // An Exception from building the classifier is caught and ignored,
                            // leaving classifier unset while face setup still runs.
                            try {
                                classifier = HairClassifier(
                                    BaseClassifier.Model.HAIR,
                                    BaseClassifier.Device.CPU,
                                    2,
                                    bytes)
                            } catch (e: Exception) {
                                // ignore
                            }
                        }

                    } catch (e: Error) {

                    }
                }


            }
            // Both callback bodies are empty, so any codes passed to them are dropped here.
            FaceManager.init(context, object : OptimizationRecognize.a {
                override fun a(code: Int) {

                }

                override fun b(code: Int) {

                }
            })
            // Must run before the recognizer!! below, which throws NullPointerException if
            // recognizer is still null.
            FaceManager.createRecognizer()
            FaceManager.recognizer!!.run {
                try {
                    c = com.facesdk.face.NativeFaceApi.init(d.get())
                    if (e != null) {
                        // When a() returns false, code 401 is reported and neither model is
                        // decrypted.
                        if (!a()) {
                            e.b(401)
                        } else {
                            val bytes_boxes = com.facesdk.face.NativeFaceApi.decryptModel(
                                c,
                                "boxes_encrypt",
                                d.get().assets
                            )
                            val bytes_points = com.facesdk.face.NativeFaceApi.decryptModel(
                                c,
                                "points_encrypt",
                                d.get().assets
                            )
                            // Both models are required; if either is null, c is reset to -1L and
                            // code 402 is reported.
                            if (bytes_boxes != null && bytes_points != null) {
                                a(bytes_boxes, bytes_points, 202)
                                e.a(g)
                            } else {
                                c = -1L
                                e.b(402)
                            }
                        }
                    }
                } catch (ex: InitTensorGPUException) {
                    // Each InitTensor failure type maps to its own code, 403 to 406; the Throwable
                    // catch must stay last, or it would take these cases and report 444.
                    f.a(ex.message)
                    e.b(403)
                } catch (ex: InitTensorGPUError) {
                    f.a(ex.message)
                    e.b(404)
                } catch (ex: InitTensorCPUException) {
                    f.a(ex.message)
                    e.b(405)
                } catch (ex: InitTensorCPUError) {
                    f.a(ex.message)
                    e.b(406)
                } catch (ex: Throwable) {
                    f.a(ex.message)
                    e.b(444)
                }
            }
        }
    }
}

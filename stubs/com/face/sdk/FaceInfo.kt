// Stands for the face SDK's detection result (the SDK itself is not served by any registry): one
// face found in a picture, in the picture's pixels.
package com.face.sdk

/** [location] is [width, height, x, y]: the face's size and its left temple (x, y), where hair meets it. */
class FaceInfo(val location: FloatArray)

/*
 * Wraps a CameraPreviewFragment in a subclass of c, exposing it as fragment.
 */
package app.camera.preview

import d.w.a.c

class FragmentHolder(val fragment: CameraPreviewFragment) : c()

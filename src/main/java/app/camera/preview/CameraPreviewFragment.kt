package app.camera.preview

/** The camera preview fragment: LightTipFragment plays this role. */
typealias CameraPreviewFragment = LightTipFragment

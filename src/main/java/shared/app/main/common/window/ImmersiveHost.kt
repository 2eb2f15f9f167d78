package shared.app.main.common.window

/** Marks a screen that runs full screen (immersive), e.g. so its pages skip status-bar insets. */
interface ImmersiveHost

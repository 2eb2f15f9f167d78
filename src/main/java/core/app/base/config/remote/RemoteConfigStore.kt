package core.app.base.config.remote

/** The remote (A/B test) config, under the name the video-template ads use. */
typealias RemoteConfigStore = base.app.effect.config.remote.RemoteConfig

// Stand-in for the maker's ad mediation SDK (its "task" naming): a module's configuration.
package base.sdk.ad.module.config

typealias TaskConfig = adsdk.core.config.AdConfiguration

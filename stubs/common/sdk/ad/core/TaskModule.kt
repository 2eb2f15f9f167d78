// Stand-in for the maker's ad mediation SDK (its "task" naming): an ad module.
package common.sdk.ad.core

typealias TaskModule = adsdk.core.AdModule

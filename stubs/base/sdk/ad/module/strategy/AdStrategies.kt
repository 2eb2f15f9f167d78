// Stand-in for the maker's ad mediation SDK (its "task" naming): the load strategies.
package base.sdk.ad.module.strategy

typealias DefaultAdStrategy = core.ads.manager.task.strategy.DefaultLoadStrategy
typealias AdStrategyWrapper = core.ads.manager.task.strategy.LoadStrategyWrapper

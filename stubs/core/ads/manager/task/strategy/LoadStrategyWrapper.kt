// Stand-in for the maker's ad mediation SDK: a load strategy that defers to another one.
package core.ads.manager.task.strategy

import base.ad.sdk.strategy.LoadStrategy

class LoadStrategyWrapper(inner: LoadStrategy) : LoadStrategy(inner)

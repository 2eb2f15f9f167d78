// Stand-in for the maker's ad mediation SDK: the default load strategy, sources in set order.
package core.ads.manager.task.strategy

import base.ad.sdk.strategy.LoadStrategy

open class DefaultLoadStrategy : LoadStrategy()

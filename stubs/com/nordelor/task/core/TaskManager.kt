// Stand-in for the maker's ad SDK: the ad task of a coin dialog, a coin dialog's ad position.
package com.nordelor.task.core

typealias TaskManager = app.lib.money.ad.banner.AdPosition

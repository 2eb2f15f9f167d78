package com.nordelor.libcoolmoney

/** The app-wide money view model provider under the reward video loader's name. */
typealias CoolViewModelProvider = lib.common.core.AppViewModelProvider

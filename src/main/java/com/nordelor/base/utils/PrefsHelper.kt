package com.nordelor.base.utils

/** The app's preferences under the name the statistics code uses. */
typealias PrefsHelper = cool.base.prefs.PrefsStore

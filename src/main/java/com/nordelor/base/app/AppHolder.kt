package com.nordelor.base.app

/** The app's context holder, under the name the video-template ads use. */
typealias AppHolder = common.util.AppGlobals

package com.prisanex.xeffect.ad.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The splash ad close control's background view. */
class TTCountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

// Stand-in for the Tencent GDT SDK: the view a native video ad plays in.
package com.qq.e.ads.nativ

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

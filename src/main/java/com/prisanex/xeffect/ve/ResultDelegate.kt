package com.prisanex.xeffect.ve

import androidx.appcompat.app.AppCompatDelegate

/** Closes the page's delegate before the page goes: it stops its work (action bar, night mode). */
fun AppCompatDelegate.close() = onStop()

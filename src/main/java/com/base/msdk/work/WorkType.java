package com.base.msdk.work;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** What started a dialog: 1 to 3 the rotating scenes, 4 an install, 5 an uninstall, 6 charging. */
@Retention(RetentionPolicy.SOURCE)
@IntDef({1, 2, 3, 4, 5, 6})
public @interface WorkType {
}

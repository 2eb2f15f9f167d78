package com.base.msdk.work;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A dialog's scene: 0 clear, 1 charge, 2 chat-app clear, 3 cache, 4 temperature, 5 image clear,
 * 6 wifi, 7 install, 8 uninstall, 9 charge more.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3, 4, 5, 6, 7, 8, 9})
public @interface DialogString {
}

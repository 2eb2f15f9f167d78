package com.base.msdk.work;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The texts of a scene's dialogs, by key. */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"now_title", "now_btn", "loading_dec", "loading_lottie_dec", "success_dec"})
public @interface DialogInfo {
}

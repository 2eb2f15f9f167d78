// Stand-in for the Robust hot-fix library's patch annotation: marks a method that a patch may
// replace. No patch is ever loaded here, so it only marks.
package com.meituan.robust.patch.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Modify {
}

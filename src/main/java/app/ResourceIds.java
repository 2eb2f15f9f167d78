/*
 * Holds constants only; the private constructor keeps it from being instantiated.
 */
package app;

import com.prisanex.xeffect.R;

/** The drawables that the code sets, under the names it reads (the same values as R.drawable). */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int ic_btn_like_like = R.drawable.ic_btn_like_like;
}

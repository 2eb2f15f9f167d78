/*
 * Re-exports the generated styleable arrays and attribute indices under one class, so widget code
 * can name them without the generated R class. Each int[] lists one widget's attributes and is
 * what obtainStyledAttributes takes. Each int beside it is the position of one attribute in the
 * TypedArray that call returns. The class holds only these constants.
 */
package app.common.res.attr;

import com.prisanex.xeffect.R;

/** The attributes of the base widgets (R.styleable under the widgets' name). */
public final class Styleable {
    /**
     * An index means something only with its own array: PreferenceItem_isDrawCircle reads a
     * TypedArray obtained with PreferenceItem, not with another widget's array.
     */
    public static final int[] PreferenceItem = R.styleable.PreferenceItem;
    public static final int PreferenceItem_pre_item_color = R.styleable.PreferenceItem_pre_item_color;
    public static final int PreferenceItem_isDrawCircle = R.styleable.PreferenceItem_isDrawCircle;

    public static final int[] RoundedRelativeLayout = R.styleable.RoundedRelativeLayout;
    public static final int RoundedRelativeLayout_round_as_circle = R.styleable.RoundedRelativeLayout_round_as_circle;
    public static final int RoundedRelativeLayout_stroke_color = R.styleable.RoundedRelativeLayout_stroke_color;
    public static final int RoundedRelativeLayout_stroke_width = R.styleable.RoundedRelativeLayout_stroke_width;
    public static final int RoundedRelativeLayout_round_corner = R.styleable.RoundedRelativeLayout_round_corner;
    public static final int RoundedRelativeLayout_round_corner_top_left = R.styleable.RoundedRelativeLayout_round_corner_top_left;
    public static final int RoundedRelativeLayout_round_corner_top_right = R.styleable.RoundedRelativeLayout_round_corner_top_right;
    public static final int RoundedRelativeLayout_round_corner_bottom_left = R.styleable.RoundedRelativeLayout_round_corner_bottom_left;
    public static final int RoundedRelativeLayout_round_corner_bottom_right = R.styleable.RoundedRelativeLayout_round_corner_bottom_right;

    public static final int[] ScaleLayout = R.styleable.ScaleLayout;
    public static final int ScaleLayout_scale_x = R.styleable.ScaleLayout_scale_x;
    public static final int ScaleLayout_scale_y = R.styleable.ScaleLayout_scale_y;
    public static final int ScaleLayout_scale_type = R.styleable.ScaleLayout_scale_type;
    public static final int ScaleLayout_is_adaptive = R.styleable.ScaleLayout_is_adaptive;
    public static final int ScaleLayout_adaptive_percentage_x = R.styleable.ScaleLayout_adaptive_percentage_x;
    public static final int ScaleLayout_adaptive_percentage_y = R.styleable.ScaleLayout_adaptive_percentage_y;
    public static final int ScaleLayout_min_margin_screen = R.styleable.ScaleLayout_min_margin_screen;

    /**
     * The private constructor means the class is never instantiated, since it only carries
     * constants.
     */
    private Styleable() {
    }
}

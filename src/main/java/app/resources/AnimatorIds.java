/*
 * Gives fixed int values to animation-related entry names, 20 public static final constants read
 * as AnimatorIds.name. Every value shares the upper half 0x7f02 and rises in declaration order, so
 * all are distinct. As compile-time constants they are inlined into callers, so a changed value
 * reaches only recompiled classes.
 */
package app.resources;

public final class AnimatorIds {
    public static final int design_appbar_state_list_animator = 0x7f020000;
    public static final int design_fab_hide_motion_spec = 0x7f020001;
    public static final int design_fab_show_motion_spec = 0x7f020002;
    /**
     * The values jump from 0x7f020002 to 0x7f02000a here, so an entry's value cannot be found by
     * adding an offset to the first constant.
     */
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f02000a;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f02000b;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f02000c;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f02000d;
    public static final int mtrl_btn_state_list_anim = 0x7f02000e;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f02000f;
    public static final int mtrl_card_state_list_anim = 0x7f020010;
    public static final int mtrl_chip_state_list_anim = 0x7f020011;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f020012;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f020013;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7f020014;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7f020015;
    public static final int mtrl_extended_fab_state_list_animator = 0x7f020016;
    public static final int mtrl_fab_hide_motion_spec = 0x7f020017;
    public static final int mtrl_fab_show_motion_spec = 0x7f020018;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f020019;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f02001a;

    /**
     * Instances can be created, but every member is static, so an instance carries nothing.
     */
    public AnimatorIds() {
    }
}

/*
 * Maps drawable entry names to fixed int values, each public static final and read as
 * DrawableIds.name without an instance. Every value has the upper half 0x7f08, unlike the 0x7f02
 * used in AnimatorIds, so no value here equals one there. Across all 131 constants the values
 * strictly rise in declaration order, which makes each one unique and lets them share a single
 * switch as case labels. Being compile-time constants, they are inlined into calling classes, so
 * an edited value takes effect only in callers that are recompiled.
 */
package app.resources;

public final class DrawableIds {
    /**
     * The lowest value in this class is 0x7f080132, and none is declared below it, so code must
     * not assume the numbering starts at 0x7f080000.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080132;
    public static final int abc_action_bar_item_background_material = 0x7f080133;
    public static final int abc_btn_borderless_material = 0x7f080134;
    public static final int abc_btn_check_material = 0x7f080135;
    public static final int abc_btn_check_material_anim = 0x7f080136;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080137;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080138;
    public static final int abc_btn_colored_material = 0x7f080139;
    public static final int abc_btn_default_mtrl_shape = 0x7f08013a;
    public static final int abc_btn_radio_material = 0x7f08013b;
    public static final int abc_btn_radio_material_anim = 0x7f08013c;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08013d;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08013e;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08013f;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080140;
    public static final int abc_cab_background_internal_bg = 0x7f080141;
    public static final int abc_cab_background_top_material = 0x7f080142;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080143;
    public static final int abc_control_background_material = 0x7f080144;
    public static final int abc_dialog_material_background = 0x7f080145;
    public static final int abc_edit_text_material = 0x7f080146;
    public static final int abc_ic_ab_back_material = 0x7f080147;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080148;
    public static final int abc_ic_clear_material = 0x7f080149;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08014a;
    public static final int abc_ic_go_search_api_material = 0x7f08014b;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08014c;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08014d;
    public static final int abc_ic_menu_overflow_material = 0x7f08014e;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08014f;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080150;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080151;
    public static final int abc_ic_search_api_material = 0x7f080152;
    public static final int abc_ic_voice_search_api_material = 0x7f080153;
    public static final int abc_item_background_holo_dark = 0x7f080154;
    public static final int abc_item_background_holo_light = 0x7f080155;
    public static final int abc_list_divider_material = 0x7f080156;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080157;
    public static final int abc_list_focused_holo = 0x7f080158;
    public static final int abc_list_longpressed_holo = 0x7f080159;
    public static final int abc_list_pressed_holo_dark = 0x7f08015a;
    public static final int abc_list_pressed_holo_light = 0x7f08015b;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08015c;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08015d;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08015e;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08015f;
    public static final int abc_list_selector_holo_dark = 0x7f080160;
    public static final int abc_list_selector_holo_light = 0x7f080161;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080162;
    public static final int abc_popup_background_mtrl_mult = 0x7f080163;
    public static final int abc_ratingbar_indicator_material = 0x7f080164;
    public static final int abc_ratingbar_material = 0x7f080165;
    public static final int abc_ratingbar_small_material = 0x7f080166;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080167;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080168;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080169;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08016a;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08016b;
    public static final int abc_seekbar_thumb_material = 0x7f08016c;
    public static final int abc_seekbar_tick_mark_material = 0x7f08016d;
    public static final int abc_seekbar_track_material = 0x7f08016e;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08016f;
    public static final int abc_spinner_textfield_background_material = 0x7f080170;
    /**
     * Values 0x7f080171 and 0x7f080172 are skipped between the previous constant and this one, so
     * the abc_ block cannot be walked by adding one to a starting value.
     */
    public static final int abc_switch_thumb_material = 0x7f080173;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080174;
    public static final int abc_tab_indicator_material = 0x7f080175;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080176;
    public static final int abc_text_cursor_material = 0x7f080177;
    /**
     * Three values, 0x7f080178 through 0x7f08017a, are absent after abc_text_cursor_material.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08017b;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08017c;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08017d;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08017e;
    public static final int abc_textfield_search_material = 0x7f08017f;
    public static final int abc_vector_test = 0x7f080180;
    /**
     * The abc_ block ends at 0x7f080180 and this constant resumes at 0x7f0801b7, a jump of 0x37,
     * or 55.
     */
    public static final int avd_hide_password = 0x7f0801b7;
    public static final int avd_show_password = 0x7f0801b8;
    /**
     * This sits 0x3b (59) above avd_show_password, and the four btn_checkbox_ values run
     * consecutively from 0x7f0801f3 to 0x7f0801f6.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0801f3;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0801f4;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0801f5;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0801f6;
    /**
     * Values 0x7f0801f7 to 0x7f0801fa are skipped before the btn_radio_ run, which again fills
     * four consecutive values.
     */
    public static final int btn_radio_off_mtrl = 0x7f0801fb;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801fc;
    public static final int btn_radio_on_mtrl = 0x7f0801fd;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801fe;
    /**
     * The six design_ constants fill 0x7f0802b9 to 0x7f0802be without gaps, after a jump of 187
     * from 0x7f0801fe.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0802b9;
    public static final int design_fab_background = 0x7f0802ba;
    public static final int design_ic_visibility = 0x7f0802bb;
    public static final int design_ic_visibility_off = 0x7f0802bc;
    public static final int design_password_eye = 0x7f0802bd;
    public static final int design_snackbar_background = 0x7f0802be;
    /**
     * From 0x7f0802be this skips 457 values, and the ic_ constants are spread out: the next is 11
     * higher at 0x7f080492, and 0x7f080497 is 5 above that.
     */
    public static final int ic_clock_black_24dp = 0x7f080487;
    public static final int ic_keyboard_black_24dp = 0x7f080492;
    public static final int ic_mtrl_checked_circle = 0x7f080497;
    public static final int ic_mtrl_chip_checked_black = 0x7f080498;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080499;
    public static final int ic_mtrl_chip_close_circle = 0x7f08049a;
    /**
     * The ten material_ constants run consecutively from 0x7f0805cc to 0x7f0805d5, starting 306
     * above ic_mtrl_chip_close_circle.
     */
    public static final int material_cursor_drawable = 0x7f0805cc;
    public static final int material_ic_calendar_black_24dp = 0x7f0805cd;
    public static final int material_ic_clear_black_24dp = 0x7f0805ce;
    public static final int material_ic_edit_black_24dp = 0x7f0805cf;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0805d0;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0805d1;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0805d2;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0805d3;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0805d4;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0805d5;
    /**
     * This is 20 above the last material_ entry, and the nine mtrl_ constants are contiguous up to
     * 0x7f0805f1.
     */
    public static final int mtrl_dialog_background = 0x7f0805e9;
    public static final int mtrl_dropdown_arrow = 0x7f0805ea;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0805eb;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0805ec;
    public static final int mtrl_ic_cancel = 0x7f0805ed;
    public static final int mtrl_ic_error = 0x7f0805ee;
    public static final int mtrl_popupmenu_background = 0x7f0805ef;
    public static final int mtrl_popupmenu_background_dark = 0x7f0805f0;
    public static final int mtrl_tabs_default_indicator = 0x7f0805f1;
    /**
     * Only 3 above mtrl_tabs_default_indicator, while the next constant lies 8 further on at
     * 0x7f0805fc.
     */
    public static final int navigation_empty_icon = 0x7f0805f4;
    /**
     * The notification_ and notify_ constants form one unbroken run of twelve values, 0x7f0805fc
     * to 0x7f080607, so their numeric order matches their declaration order.
     */
    public static final int notification_action_background = 0x7f0805fc;
    public static final int notification_bg = 0x7f0805fd;
    public static final int notification_bg_low = 0x7f0805fe;
    public static final int notification_bg_low_normal = 0x7f0805ff;
    public static final int notification_bg_low_pressed = 0x7f080600;
    public static final int notification_bg_normal = 0x7f080601;
    public static final int notification_bg_normal_pressed = 0x7f080602;
    public static final int notification_icon_background = 0x7f080603;
    public static final int notification_template_icon_bg = 0x7f080604;
    public static final int notification_template_icon_low_bg = 0x7f080605;
    public static final int notification_tile_bg = 0x7f080606;
    public static final int notify_panel_notification_icon_bg = 0x7f080607;
    /**
     * The last three constants start 109 above 0x7f080607 and end at 0x7f080676, the highest value
     * here, so a new entry with a larger value belongs after them to keep the ascending order.
     */
    public static final int test_custom_background = 0x7f080674;
    public static final int tooltip_frame_dark = 0x7f080675;
    public static final int tooltip_frame_light = 0x7f080676;

    /**
     * The constructor is public and empty, so instances can be made but hold no fields, and all
     * access goes through the static constants.
     */
    public DrawableIds() {
    }
}

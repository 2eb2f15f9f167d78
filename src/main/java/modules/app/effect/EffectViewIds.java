/*
 * Gathers the R.id values that the effect screens and their ad views look up, so code can name
 * them through this class instead of R.id. Nothing is computed: each field is assigned once from
 * its R.id namesake, so the two always match.
 */
package modules.app.effect;

import com.prisanex.xeffect.R;

/** The view ids that the effect screens and their ad views look up (the same values as R.id). */
public final class EffectViewIds {
    /**
     * Private so the class is never instantiated; only its static fields are used.
     */
    private EffectViewIds() {
    }

    /**
     * Each field names an R.id member of the same name, so removing or renaming a view id in the
     * layouts breaks compilation here until this line changes too.
     */
    public static final int aging_effect_unlock_content = R.id.aging_effect_unlock_content;
    public static final int aging_result_bottom_list = R.id.aging_result_bottom_list;
    public static final int aging_result_view = R.id.aging_result_view;
    /**
     * Parts of a banner ad view; its icon id, banner_ad_iv_icon, sits further down with the other
     * icon.
     */
    public static final int banner_ad_gdt_ad_container = R.id.banner_ad_gdt_ad_container;
    public static final int banner_ad_iv_close = R.id.banner_ad_iv_close;
    public static final int banner_ad_iv_image = R.id.banner_ad_iv_image;
    public static final int banner_ad_tv_desc = R.id.banner_ad_tv_desc;
    public static final int banner_ad_tv_title = R.id.banner_ad_tv_title;
    public static final int base_ad_view_fl_container = R.id.base_ad_view_fl_container;
    public static final int effect_result_error_view_stub = R.id.effect_result_error_view_stub;
    public static final int hair_color_effect_unlock_content = R.id.hair_color_effect_unlock_content;
    public static final int hair_color_result_bottom_list = R.id.hair_color_result_bottom_list;
    public static final int hair_color_result_view = R.id.hair_color_result_view;
    public static final int quaverix_ad_root = R.id.quaverix_ad_root;
    /**
     * The video ad view and its container, close button and texts; its icon id is also further
     * down.
     */
    public static final int quaverix_video_ad = R.id.quaverix_video_ad;
    public static final int quaverix_video_ad_gdt_ad_container = R.id.quaverix_video_ad_gdt_ad_container;
    public static final int quaverix_video_ad_iv_close = R.id.quaverix_video_ad_iv_close;
    public static final int quaverix_video_ad_tv_desc = R.id.quaverix_video_ad_tv_desc;
    public static final int quaverix_video_ad_tv_title = R.id.quaverix_video_ad_tv_title;
    public static final int title_bar = R.id.title_bar;
    public static final int video_cover = R.id.video_cover;
    public static final int wallpaper_item_loading_view = R.id.wallpaper_item_loading_view;
    public static final int wallpaper_item_place_hold = R.id.wallpaper_item_place_hold;
    public static final int wallpaper_item_vs_image = R.id.wallpaper_item_vs_image;
    public static final int wallpaper_item_vs_video = R.id.wallpaper_item_vs_video;
    public static final int title_bar_tv_back = R.id.title_bar_tv_back;
    public static final int title_bar_tv_save = R.id.title_bar_tv_save;
    public static final int banner_ad_iv_icon = R.id.banner_ad_iv_icon;
    public static final int quaverix_video_ad_iv_icon = R.id.quaverix_video_ad_iv_icon;
    public static final int ad_close_view_bg = R.id.ad_close_view_bg;
    public static final int ad_close_view = R.id.ad_close_view;
}

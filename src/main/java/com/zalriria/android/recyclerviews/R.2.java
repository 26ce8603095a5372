package com.zalriria.android.recyclerviews;

public final class R {

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] RecyclerView = {16842948, 16842993, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd, R.attr.fastScrollEnabled, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361933;
        public static final int TextAppearance_Compat_Notification_Info = 2131361934;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362088;
        public static final int TextAppearance_Compat_Notification_Time = 2131361937;
        public static final int TextAppearance_Compat_Notification_Title = 2131361939;
        public static final int Widget_Compat_NotificationActionContainer = 2131361941;
        public static final int Widget_Compat_NotificationActionText = 2131361942;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131296276;
    }

    public static final class layout {
        public static final int notification_action = 2130968880;
        public static final int notification_action_tombstone = 2130968881;
        public static final int notification_template_custom_big = 2130968888;
        public static final int notification_template_icon_group = 2130968889;
        public static final int notification_template_part_chronometer = 2130968893;
        public static final int notification_template_part_time = 2130968894;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131689477;
    }

    public static final class id {
        public static final int action_container = 2131625434;
        public static final int action_divider = 2131625441;
        public static final int action_image = 2131625435;
        public static final int action_text = 2131625436;
        public static final int actions = 2131625450;
        public static final int async = 2131624071;
        public static final int blocking = 2131624072;
        public static final int chronometer = 2131625446;
        public static final int forever = 2131624073;
        public static final int icon = 2131624128;
        public static final int icon_group = 2131625451;
        public static final int info = 2131625447;
        public static final int italic = 2131624074;
        public static final int item_touch_helper_previous_elevation = 2131623954;
        public static final int line1 = 2131623955;
        public static final int line3 = 2131623956;
        public static final int normal = 2131624053;
        public static final int notification_background = 2131625449;
        public static final int notification_main_column = 2131625443;
        public static final int notification_main_column_container = 2131625442;
        public static final int right_icon = 2131625448;
        public static final int right_side = 2131625444;
        public static final int text = 2131623965;
        public static final int text2 = 2131623966;
        public static final int time = 2131625445;
        public static final int title = 2131623967;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838275;
        public static final int notification_bg = 2130838276;
        public static final int notification_bg_low = 2130838277;
        public static final int notification_bg_low_normal = 2130838278;
        public static final int notification_bg_low_pressed = 2130838279;
        public static final int notification_bg_normal = 2130838280;
        public static final int notification_bg_normal_pressed = 2130838281;
        public static final int notification_icon_background = 2130838282;
        public static final int notification_template_icon_bg = 2130838942;
        public static final int notification_template_icon_low_bg = 2130838943;
        public static final int notification_tile_bg = 2130838283;
        public static final int notify_panel_notification_icon_bg = 2130838285;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131233756;
        public static final int compat_button_inset_vertical_material = 2131233757;
        public static final int compat_button_padding_horizontal_material = 2131233758;
        public static final int compat_button_padding_vertical_material = 2131233759;
        public static final int compat_control_corner_material = 2131233760;
        public static final int fastscroll_default_thickness = 2131233767;
        public static final int fastscroll_margin = 2131233768;
        public static final int fastscroll_minimum_range = 2131233769;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131233783;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131233784;
        public static final int item_touch_helper_swipe_escape_velocity = 2131233785;
        public static final int notification_action_icon_size = 2131233799;
        public static final int notification_action_text_size = 2131233800;
        public static final int notification_big_circle_margin = 2131233801;
        public static final int notification_content_margin_start = 2131233619;
        public static final int notification_large_icon_height = 2131233802;
        public static final int notification_large_icon_width = 2131233803;
        public static final int notification_main_column_padding_top = 2131233620;
        public static final int notification_media_narrow_margin = 2131233621;
        public static final int notification_right_icon_size = 2131233804;
        public static final int notification_right_side_padding_top = 2131233617;
        public static final int notification_small_icon_background_padding = 2131233805;
        public static final int notification_small_icon_size_as_large = 2131233806;
        public static final int notification_subtext_size = 2131233807;
        public static final int notification_top_pad = 2131233808;
        public static final int notification_top_pad_large_text = 2131233809;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131492864;
        public static final int notification_icon_bg_color = 2131493063;
        public static final int ripple_material_light = 2131493077;
        public static final int secondary_text_default_material_light = 2131493079;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130772306;
        public static final int fastScrollHorizontalThumbDrawable = 2130772309;
        public static final int fastScrollHorizontalTrackDrawable = 2130772310;
        public static final int fastScrollVerticalThumbDrawable = 2130772307;
        public static final int fastScrollVerticalTrackDrawable = 2130772308;
        public static final int font = 2130772263;
        public static final int fontProviderAuthority = 2130772256;
        public static final int fontProviderCerts = 2130772259;
        public static final int fontProviderFetchStrategy = 2130772260;
        public static final int fontProviderFetchTimeout = 2130772261;
        public static final int fontProviderPackage = 2130772257;
        public static final int fontProviderQuery = 2130772258;
        public static final int fontStyle = 2130772262;
        public static final int fontWeight = 2130772264;
        public static final int layoutManager = 2130772302;
        public static final int reverseLayout = 2130772304;
        public static final int spanCount = 2130772303;
        public static final int stackFromEnd = 2130772305;
    }
}

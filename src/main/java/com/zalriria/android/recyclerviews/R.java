package com.zalriria.android.recyclerviews;

public final class R {
    public static final class attr {
        public static final int layoutManager = 0x7f01014e;
        public static final int spanCount = 0x7f01014f;
        public static final int reverseLayout = 0x7f010150;
        public static final int stackFromEnd = 0x7f010151;
        public static final int fastScrollEnabled = 0x7f010152;
        public static final int fastScrollVerticalThumbDrawable = 0x7f010153;
        public static final int fastScrollVerticalTrackDrawable = 0x7f010154;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f010155;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f010156;
        public static final int fontProviderAuthority = 0x7f010120;
        public static final int fontProviderCerts = 0x7f010123;
        public static final int fontProviderFetchStrategy = 0x7f010124;
        public static final int fontProviderFetchTimeout = 0x7f010125;
        public static final int fontProviderPackage = 0x7f010121;
        public static final int fontProviderQuery = 0x7f010122;
        public static final int font = 0x7f010127;
        public static final int fontStyle = 0x7f010126;
        public static final int fontWeight = 0x7f010128;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0b0000;
    }
    public static final class color {
        public static final int ripple_material_light = 0x7f0c00d5;
        public static final int secondary_text_default_material_light = 0x7f0c00d7;
        public static final int notification_action_color_filter = 0x7f0c0000;
        public static final int notification_icon_bg_color = 0x7f0c00c7;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080bf7;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f080bf8;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f080bf9;
        public static final int compat_button_inset_horizontal_material = 0x7f080bdc;
        public static final int compat_button_inset_vertical_material = 0x7f080bdd;
        public static final int compat_button_padding_horizontal_material = 0x7f080bde;
        public static final int compat_button_padding_vertical_material = 0x7f080bdf;
        public static final int compat_control_corner_material = 0x7f080be0;
        public static final int notification_action_icon_size = 0x7f080c07;
        public static final int notification_action_text_size = 0x7f080c08;
        public static final int notification_big_circle_margin = 0x7f080c09;
        public static final int notification_content_margin_start = 0x7f080b53;
        public static final int notification_large_icon_height = 0x7f080c0a;
        public static final int notification_large_icon_width = 0x7f080c0b;
        public static final int notification_main_column_padding_top = 0x7f080b54;
        public static final int notification_media_narrow_margin = 0x7f080b55;
        public static final int notification_right_icon_size = 0x7f080c0c;
        public static final int notification_right_side_padding_top = 0x7f080b51;
        public static final int notification_small_icon_background_padding = 0x7f080c0d;
        public static final int notification_small_icon_size_as_large = 0x7f080c0e;
        public static final int notification_subtext_size = 0x7f080c0f;
        public static final int notification_top_pad = 0x7f080c10;
        public static final int notification_top_pad_large_text = 0x7f080c11;
        public static final int fastscroll_default_thickness = 0x7f080be7;
        public static final int fastscroll_margin = 0x7f080be8;
        public static final int fastscroll_minimum_range = 0x7f080be9;
    }
    public static final class drawable {
        public static final int notification_template_icon_bg = 0x7f020578;
        public static final int notification_template_icon_low_bg = 0x7f020579;
        public static final int notification_bg = 0x7f020300;
        public static final int notification_bg_low = 0x7f020301;
        public static final int notification_bg_low_normal = 0x7f020302;
        public static final int notification_bg_low_pressed = 0x7f020303;
        public static final int notification_bg_normal = 0x7f020304;
        public static final int notification_bg_normal_pressed = 0x7f020305;
        public static final int notification_icon_background = 0x7f020306;
        public static final int notification_tile_bg = 0x7f020307;
        public static final int notify_panel_notification_icon_bg = 0x7f020309;
        public static final int notification_action_background = 0x7f0202ff;
    }
    public static final class id {
        public static final int forever = 0x7f0e0089;
        public static final int item_touch_helper_previous_elevation = 0x7f0e0012;
        public static final int line1 = 0x7f0e0013;
        public static final int line3 = 0x7f0e0014;
        public static final int normal = 0x7f0e0075;
        public static final int notification_background = 0x7f0e05de;
        public static final int text = 0x7f0e001d;
        public static final int text2 = 0x7f0e001e;
        public static final int action_divider = 0x7f0e05d6;
        public static final int action_container = 0x7f0e05cf;
        public static final int action_text = 0x7f0e05d1;
        public static final int actions = 0x7f0e05df;
        public static final int notification_main_column = 0x7f0e05d8;
        public static final int notification_main_column_container = 0x7f0e05d7;
        public static final int italic = 0x7f0e008a;
        public static final int blocking = 0x7f0e0088;
        public static final int action_image = 0x7f0e05d0;
        public static final int right_icon = 0x7f0e05dd;
        public static final int icon_group = 0x7f0e05e0;
        public static final int info = 0x7f0e05dc;
        public static final int chronometer = 0x7f0e05db;
        public static final int async = 0x7f0e0087;
        public static final int right_side = 0x7f0e05d9;
        public static final int icon = 0x7f0e00c0;
        public static final int time = 0x7f0e05da;
        public static final int title = 0x7f0e001f;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f090014;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0128;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a0093;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a0095;
        public static final int Widget_Compat_NotificationActionText = 0x7f0a0096;
        public static final int TextAppearance_Compat_Notification = 0x7f0a008d;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a008e;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0091;
    }
    public static final class styleable {
        public static final int FontFamilyFont_font = 0x00000001;
        public static final int FontFamilyFont_fontStyle = 0x00000000;
        public static final int FontFamilyFont_fontWeight = 0x00000002;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000003;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000004;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000005;
        public static final int FontFamily_fontProviderPackage = 0x00000001;
        public static final int FontFamily_fontProviderQuery = 0x00000002;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_android_descendantFocusability = 0x00000001;
        public static final int RecyclerView_layoutManager = 0x00000002;
        public static final int RecyclerView_spanCount = 0x00000003;
        public static final int RecyclerView_reverseLayout = 0x00000004;
        public static final int RecyclerView_stackFromEnd = 0x00000005;
        public static final int RecyclerView_fastScrollEnabled = 0x00000006;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000007;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000008;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000009;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x0000000a;
        public static final int[] FontFamily = {
                0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123,
                0x7f010124, 0x7f010125
        };
        public static final int[] FontFamilyFont = {
                0x7f010126, 0x7f010127, 0x7f010128
        };
        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f01014e, 0x7f01014f,
                0x7f010150, 0x7f010151, 0x7f010152, 0x7f010153,
                0x7f010154, 0x7f010155, 0x7f010156
        };
    }
    public static final class layout {
        public static final int notification_template_part_time = 0x7f040139;
        public static final int notification_action = 0x7f04012b;
        public static final int notification_action_tombstone = 0x7f04012c;
        public static final int notification_template_icon_group = 0x7f040134;
        public static final int notification_template_custom_big = 0x7f040133;
        public static final int notification_template_part_chronometer = 0x7f040138;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0f0005;
    }
}

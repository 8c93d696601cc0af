package cjjx.app;

public final class R {

    /**
     * Each field is a compile-time constant (static final int with a literal value). Java copies such
     * constants into every class that reads them, so changing a value here without recompiling those
     * classes leaves them holding the old number. Because the fields are final constants, they can
     * also be used as case labels in a switch.
     */
    public static final class drawable {
        /**
         * Each ID follows the platform's resource ID layout: top byte package, next byte type, low 16
         * bits entry index. For 0x7f070006 that gives package 0x7f, type 0x07 and entry 0x0006. Every
         * field in this class shares the 0x7f07 prefix and differs only in the entry index, which here
         * starts at 0x0006.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
        public static final int abc_action_bar_item_background_material = 0x7f070007;
        public static final int abc_btn_borderless_material = 0x7f070008;
        public static final int abc_btn_check_material = 0x7f070009;
        /**
         * The two check_to_on frames (000 and 015) are adjacent, at 0x7f07000a and 0x7f07000b. The
         * radio and switch series below follow the same pattern. They sit together only because their
         * names sort together, so code should refer to each frame by its field, not by adding to a
         * neighbour's ID.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
        public static final int abc_btn_colored_material = 0x7f07000c;
        public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
        public static final int abc_btn_radio_material = 0x7f07000e;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
        public static final int abc_cab_background_internal_bg = 0x7f070013;
        public static final int abc_cab_background_top_material = 0x7f070014;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
        public static final int abc_control_background_material = 0x7f070016;
        public static final int abc_dialog_material_background = 0x7f070017;
        public static final int abc_edit_text_material = 0x7f070018;
        public static final int abc_ic_ab_back_material = 0x7f070019;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
        public static final int abc_ic_clear_material = 0x7f07001b;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
        public static final int abc_ic_go_search_api_material = 0x7f07001d;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
        public static final int abc_ic_menu_overflow_material = 0x7f070020;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
        public static final int abc_ic_search_api_material = 0x7f070024;
        public static final int abc_ic_star_black_16dp = 0x7f070025;
        public static final int abc_ic_star_black_36dp = 0x7f070026;
        public static final int abc_ic_star_black_48dp = 0x7f070027;
        public static final int abc_ic_star_half_black_16dp = 0x7f070028;
        public static final int abc_ic_star_half_black_36dp = 0x7f070029;
        public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
        public static final int abc_ic_voice_search_api_material = 0x7f07002b;
        public static final int abc_item_background_holo_dark = 0x7f07002c;
        public static final int abc_item_background_holo_light = 0x7f07002d;
        public static final int abc_list_divider_mtrl_alpha = 0x7f07002e;
        public static final int abc_list_focused_holo = 0x7f07002f;
        public static final int abc_list_longpressed_holo = 0x7f070030;
        public static final int abc_list_pressed_holo_dark = 0x7f070031;
        public static final int abc_list_pressed_holo_light = 0x7f070032;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f070033;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f070034;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f070035;
        public static final int abc_list_selector_disabled_holo_light = 0x7f070036;
        public static final int abc_list_selector_holo_dark = 0x7f070037;
        public static final int abc_list_selector_holo_light = 0x7f070038;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070039;
        public static final int abc_popup_background_mtrl_mult = 0x7f07003a;
        public static final int abc_ratingbar_indicator_material = 0x7f07003b;
        public static final int abc_ratingbar_material = 0x7f07003c;
        public static final int abc_ratingbar_small_material = 0x7f07003d;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003e;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003f;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070040;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070041;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f070042;
        public static final int abc_seekbar_thumb_material = 0x7f070043;
        public static final int abc_seekbar_tick_mark_material = 0x7f070044;
        public static final int abc_seekbar_track_material = 0x7f070045;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f070046;
        public static final int abc_spinner_textfield_background_material = 0x7f070047;
        public static final int abc_switch_thumb_material = 0x7f070048;
        public static final int abc_switch_track_mtrl_alpha = 0x7f070049;
        public static final int abc_tab_indicator_material = 0x7f07004a;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004b;
        public static final int abc_text_cursor_material = 0x7f07004c;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004d;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004e;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004f;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070050;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070051;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f070052;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f070053;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f070054;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070055;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070056;
        public static final int abc_textfield_search_material = 0x7f070057;
        public static final int abc_vector_test = 0x7f070058;
        /**
         * Numbering carries straight on from the abc_ entries with no jump: abc_vector_test is
         * 0x7f070058 and this one is 0x7f070059. Entries are ordered by name alone, whatever prefix
         * they have. An entry added with a name that sorts in the middle would shift every ID after it
         * by one.
         */
        public static final int activity_adddish_et_bg_shape = 0x7f070059;
        public static final int activity_announce_et_shape = 0x7f07005a;
        public static final int activity_announce_submit_bg_shape = 0x7f07005b;
        public static final int activity_collectlist_item_bg_shape = 0x7f07005c;
        public static final int activity_couponinfo_et_discount_shape = 0x7f07005d;
        public static final int activity_couponinfo_et_price_shape = 0x7f07005e;
        public static final int activity_dishcertain_et_bg_shape = 0x7f07005f;
        public static final int activity_login_code_bg_shape = 0x7f070060;
        public static final int activity_matisse_prive_default_bg_shape = 0x7f070061;
        public static final int activity_matisse_prive_selected_bg_shape = 0x7f070062;
        public static final int activity_ordersetting_select_shape = 0x7f070063;
        public static final int activity_pay_et_bg_shape = 0x7f070064;
        public static final int activity_pay_submit_bg_shape = 0x7f070065;
        public static final int activity_upload_video_seek_progress = 0x7f070066;
        public static final int activity_videoupload_et_bg_shape = 0x7f070067;
        public static final int activity_videoupload_et_label_bg_shape = 0x7f070068;
        /**
         * avd_hide_password and avd_show_password are a consecutive pair (0x7f070069 and 0x7f07006a).
         * Like every other pair in this class, the order comes from sorting by name, not from any link
         * between the two drawables.
         */
        public static final int avd_hide_password = 0x7f070069;
        public static final int avd_show_password = 0x7f07006a;
        public static final int common_progressbar = 0x7f07006b;
        public static final int design_bottom_navigation_item_background = 0x7f07006c;
        public static final int design_fab_background = 0x7f07006d;
        public static final int design_ic_visibility = 0x7f07006e;
        public static final int design_ic_visibility_off = 0x7f07006f;
        public static final int design_password_eye = 0x7f070070;
        public static final int design_snackbar_background = 0x7f070071;
        /**
         * empty_drawable is an ordinary entry with its own index (0x0072). Its value is nonzero, just
         * like every other field here, so a zero value can never stand for this drawable.
         */
        public static final int empty_drawable = 0x7f070072;
        public static final int fragment_home_recyitem_shape = 0x7f070073;
        public static final int fragment_home_recyitem_today_shape = 0x7f070074;
        public static final int fragment_homemanager_item_timebg_shape = 0x7f070075;
        public static final int fragment_user_info_bg_shape = 0x7f070076;
        public static final int fragment_user_manager_bg_shape = 0x7f070077;
        public static final int fragment_user_service_dialog_bg_shape = 0x7f070078;
        public static final int fragment_video_seek_progress = 0x7f070079;
        public static final int ic_arrow_drop_down_white_24dp = 0x7f07007a;
        public static final int ic_check_white_18dp = 0x7f07007b;
        public static final int ic_empty_dracula = 0x7f07007c;
        public static final int ic_empty_zhihu = 0x7f07007d;
        public static final int ic_gif = 0x7f07007e;
        public static final int ic_launcher_background = 0x7f07007f;
        public static final int ic_photo_camera_white_24dp = 0x7f070080;
        public static final int ic_play_circle_outline_white_48dp = 0x7f070081;
        public static final int ic_preview_radio_off = 0x7f070082;
        public static final int ic_preview_radio_on = 0x7f070083;
        public static final int img_activity_showimage_default_point = 0x7f070084;
        public static final int img_activity_showimage_select_point = 0x7f070085;
        public static final int img_adddish_addimg = 0x7f070086;
        public static final int img_adlist_default = 0x7f070087;
        public static final int img_adlist_select = 0x7f070088;
        public static final int img_adupload_close = 0x7f070089;
        public static final int img_adupload_img_none = 0x7f07008a;
        public static final int img_adupload_img_none1 = 0x7f07008b;
        public static final int img_announce_icon = 0x7f07008c;
        public static final int img_announcehistory_recyitem_bg = 0x7f07008d;
        public static final int img_announcehistory_recyitem_use = 0x7f07008e;
        public static final int img_applycompany_success_bg = 0x7f07008f;
        public static final int img_back = 0x7f070090;
        public static final int img_basepriview_delete = 0x7f070091;
        public static final int img_couponinfo_selected = 0x7f070092;
        public static final int img_couponinfo_unselected = 0x7f070093;
        public static final int img_couponinfo_video_default = 0x7f070094;
        public static final int img_couponsetting_desc = 0x7f070095;
        public static final int img_couponsetting_info = 0x7f070096;
        public static final int img_couponsetting_off = 0x7f070097;
        public static final int img_couponsetting_on = 0x7f070098;
        public static final int img_default = 0x7f070099;
        public static final int img_dishlist_offline = 0x7f07009a;
        public static final int img_dishlist_online = 0x7f07009b;
        public static final int img_dishlist_shopinfo_bg = 0x7f07009c;
        public static final int img_dishtitle_item_add = 0x7f07009d;
        public static final int img_dishtitle_item_add2 = 0x7f07009e;
        public static final int img_dishtitle_item_bg = 0x7f07009f;
        public static final int img_employeemanager_dialog_bg = 0x7f0700a0;
        public static final int img_fragment_home_ordersetting = 0x7f0700a1;
        public static final int img_fragment_homemanager_item_bg = 0x7f0700a2;
        public static final int img_fragment_homemanager_item_clock = 0x7f0700a3;
        public static final int img_fragment_homemanager_item_today_bg = 0x7f0700a4;
        public static final int img_fragment_homemanager_none = 0x7f0700a5;
        public static final int img_fragment_order_bg = 0x7f0700a6;
        public static final int img_fragment_user_income = 0x7f0700a7;
        public static final int img_fragment_user_infomanager = 0x7f0700a8;
        public static final int img_fragment_user_order = 0x7f0700a9;
        public static final int img_fragment_user_setting = 0x7f0700aa;
        public static final int img_fragment_user_today_money = 0x7f0700ab;
        public static final int img_fragment_user_today_order = 0x7f0700ac;
        public static final int img_fragment_user_yest_money = 0x7f0700ad;
        public static final int img_fragment_user_yest_order = 0x7f0700ae;
        public static final int img_homemanager_recyitem_timebg = 0x7f0700af;
        /**
         * The ten img_homeorder_time_ entries, 0 through 9, run from 0x7f0700b0 to 0x7f0700b9 with no
         * gaps. So img_homeorder_time_0 + 7 equals img_homeorder_time_7 (0x7f0700b7). That arithmetic
         * holds only while the entries stay consecutive. If any entry is added whose name sorts among
         * them, the offsets stop matching the digits.
         */
        public static final int img_homeorder_time_0 = 0x7f0700b0;
        public static final int img_homeorder_time_1 = 0x7f0700b1;
        public static final int img_homeorder_time_2 = 0x7f0700b2;
        public static final int img_homeorder_time_3 = 0x7f0700b3;
        public static final int img_homeorder_time_4 = 0x7f0700b4;
        public static final int img_homeorder_time_5 = 0x7f0700b5;
        public static final int img_homeorder_time_6 = 0x7f0700b6;
        public static final int img_homeorder_time_7 = 0x7f0700b7;
        public static final int img_homeorder_time_8 = 0x7f0700b8;
        public static final int img_homeorder_time_9 = 0x7f0700b9;
        public static final int img_homeorder_time_bg = 0x7f0700ba;
        public static final int img_income_help = 0x7f0700bb;
        public static final int img_income_money_icon = 0x7f0700bc;
        public static final int img_incomeinfo_item_bg = 0x7f0700bd;
        public static final int img_localvideo_video = 0x7f0700be;
        public static final int img_login_account_icon = 0x7f0700bf;
        public static final int img_login_logo = 0x7f0700c0;
        public static final int img_login_password_icon = 0x7f0700c1;
        public static final int img_matisse_album_default = 0x7f0700c2;
        public static final int img_matisse_album_selected = 0x7f0700c3;
        public static final int img_matisse_title_img = 0x7f0700c4;
        public static final int img_myvideo_status_check = 0x7f0700c5;
        public static final int img_myvideo_status_unpass = 0x7f0700c6;
        public static final int img_next_icon = 0x7f0700c7;
        public static final int img_orderinfo_dishlist_logo = 0x7f0700c8;
        public static final int img_orderinfo_dishrefund_logo = 0x7f0700c9;
        public static final int img_orderlist_none = 0x7f0700ca;
        public static final int img_orderlist_nonet = 0x7f0700cb;
        public static final int img_ordermanager_none = 0x7f0700cc;
        public static final int img_ordermanager_pay_item_bg = 0x7f0700cd;
        public static final int img_ordermanager_pic = 0x7f0700ce;
        public static final int img_ordermanager_unpay_item_bg = 0x7f0700cf;
        public static final int img_ordermanager_unpay_time = 0x7f0700d0;
        public static final int img_ordersetting_addtime = 0x7f0700d1;
        public static final int img_ordersetting_deletetime = 0x7f0700d2;
        public static final int img_ordersetting_people = 0x7f0700d3;
        public static final int img_ordersetting_popbg = 0x7f0700d4;
        public static final int img_ordersetting_time = 0x7f0700d5;
        public static final int img_pay_bank_next = 0x7f0700d6;
        public static final int img_record_logo = 0x7f0700d7;
        public static final int img_recordvideo_back = 0x7f0700d8;
        public static final int img_recordvideo_camera = 0x7f0700d9;
        public static final int img_recordvideo_iv_success = 0x7f0700da;
        public static final int img_recordvideo_light = 0x7f0700db;
        public static final int img_recordvideo_localvideo = 0x7f0700dc;
        public static final int img_recordvideo_start = 0x7f0700dd;
        public static final int img_recordvideo_time = 0x7f0700de;
        public static final int img_reservesuccess_back = 0x7f0700df;
        public static final int img_setting_switch_off = 0x7f0700e0;
        public static final int img_setting_switch_on = 0x7f0700e1;
        public static final int img_shopimg_default = 0x7f0700e2;
        public static final int img_shopinfo_accountinfo = 0x7f0700e3;
        public static final int img_shopinfo_baseinfo = 0x7f0700e4;
        public static final int img_shopinfo_cardinfo = 0x7f0700e5;
        public static final int img_shopinfo_check_default = 0x7f0700e6;
        public static final int img_shopinfo_check_select = 0x7f0700e7;
        public static final int img_shopinfo_moneyinfo = 0x7f0700e8;
        public static final int img_shopinfo_storeinfo = 0x7f0700e9;
        public static final int img_shopinfo_storepicinfo = 0x7f0700ea;
        public static final int img_splash_bg = 0x7f0700eb;
        /**
         * The tab icon variants sit next to each other: default at 0x7f0700ec and selected at
         * 0x7f0700ed. The same holds for the user tab at 0x7f0700ee and 0x7f0700ef. Selector code that
         * picks one of the two should still name both fields rather than rely on the +1 step.
         */
        public static final int img_tab_home_default = 0x7f0700ec;
        public static final int img_tab_home_selected = 0x7f0700ed;
        public static final int img_tab_user_default = 0x7f0700ee;
        public static final int img_tab_user_selected = 0x7f0700ef;
        public static final int img_tabmain_orderswitch_off = 0x7f0700f0;
        public static final int img_tabmain_orderswitch_on = 0x7f0700f1;
        public static final int img_user_next = 0x7f0700f2;
        public static final int img_user_rank = 0x7f0700f3;
        public static final int img_user_receipt_code = 0x7f0700f4;
        public static final int img_user_receipt_order = 0x7f0700f5;
        public static final int img_video_default = 0x7f0700f6;
        public static final int img_video_play = 0x7f0700f7;
        public static final int img_videoupload_local = 0x7f0700f8;
        /**
         * The jpush_ entries are numbered in the same sequence as the app's own drawables (0x7f0700f9
         * to 0x7f0700fc). They share this class and its ID range, so they have no separate range of
         * their own.
         */
        public static final int jpush_ic_richpush_actionbar_back = 0x7f0700f9;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f0700fa;
        public static final int jpush_richpush_btn_selector = 0x7f0700fb;
        public static final int jpush_richpush_progressbar = 0x7f0700fc;
        public static final int lock = 0x7f0700fd;
        public static final int navigation_empty_icon = 0x7f0700fe;
        public static final int notification_action_background = 0x7f0700ff;
        public static final int notification_bg = 0x7f070100;
        public static final int notification_bg_low = 0x7f070101;
        public static final int notification_bg_low_normal = 0x7f070102;
        public static final int notification_bg_low_pressed = 0x7f070103;
        public static final int notification_bg_normal = 0x7f070104;
        public static final int notification_bg_normal_pressed = 0x7f070105;
        public static final int notification_icon_background = 0x7f070106;
        public static final int notification_template_icon_bg = 0x7f070107;
        public static final int notification_template_icon_low_bg = 0x7f070108;
        public static final int notification_tile_bg = 0x7f070109;
        public static final int notify_panel_notification_icon_bg = 0x7f07010a;
        public static final int share_video_bg_shape = 0x7f07010b;
        public static final int tab_menu_home_img = 0x7f07010c;
        public static final int tab_menu_user_img = 0x7f07010d;
        /**
         * tooltip_frame_dark and tooltip_frame_light differ by one (0x7f07010e and 0x7f07010f). That
         * adjacency is only a side effect of sorting. Dark and light variants elsewhere in this class,
         * such as the abc_text_select_handle_ entries, are interleaved by position instead.
         */
        public static final int tooltip_frame_dark = 0x7f07010e;
        public static final int tooltip_frame_light = 0x7f07010f;
        public static final int unlock = 0x7f070110;
        public static final int video_back = 0x7f070111;
        public static final int video_backward_icon = 0x7f070112;
        public static final int video_brightness_6_white_36dp = 0x7f070113;
        public static final int video_click_error_selector = 0x7f070114;
        public static final int video_click_pause_selector = 0x7f070115;
        public static final int video_click_play_selector = 0x7f070116;
        public static final int video_dialog_progress = 0x7f070117;
        public static final int video_dialog_progress_bg = 0x7f070118;
        public static final int video_enlarge = 0x7f070119;
        public static final int video_error_normal = 0x7f07011a;
        public static final int video_error_pressed = 0x7f07011b;
        public static final int video_forward_icon = 0x7f07011c;
        public static final int video_jump_btn_bg = 0x7f07011d;
        public static final int video_loading = 0x7f07011e;
        public static final int video_loading_bg = 0x7f07011f;
        public static final int video_pause_normal = 0x7f070120;
        public static final int video_pause_pressed = 0x7f070121;
        public static final int video_play_normal = 0x7f070122;
        public static final int video_play_pressed = 0x7f070123;
        public static final int video_progress = 0x7f070124;
        public static final int video_seek_progress = 0x7f070125;
        public static final int video_seek_thumb = 0x7f070126;
        public static final int video_seek_thumb_normal = 0x7f070127;
        public static final int video_seek_thumb_pressed = 0x7f070128;
        public static final int video_shrink = 0x7f070129;
        public static final int video_small_close = 0x7f07012a;
        public static final int video_title_bg = 0x7f07012b;
        public static final int video_volume_icon = 0x7f07012c;
        /**
         * This is the last entry, at index 0x012d. From 0x0006 to 0x012d inclusive is 0x012d - 0x0006
         * + 1 = 296 entries, one per field. The indexes have no gaps and no repeats, so every drawable
         * here has a distinct ID.
         */
        public static final int video_volume_progress_bg = 0x7f07012d;
    }

    public static final class layout {
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        public static final int abc_tooltip = 2131361818;
        public static final int activity_aboutus = 2131361819;
        public static final int activity_accept_order_rank = 2131361820;
        public static final int activity_ad = 2131361821;
        public static final int activity_ad_upload = 2131361822;
        public static final int activity_add_dish = 2131361823;
        public static final int activity_add_package = 2131361824;
        public static final int activity_addpackage_recyitem = 2131361825;
        public static final int activity_adlist_recyitem = 2131361826;
        public static final int activity_announce = 2131361827;
        public static final int activity_announce_history = 2131361828;
        public static final int activity_announcehistory_recyitem = 2131361829;
        public static final int activity_apply_company = 2131361830;
        public static final int activity_base_preview = 2131361831;
        public static final int activity_coupon_info = 2131361832;
        public static final int activity_coupon_setting = 2131361833;
        public static final int activity_dish_info = 2131361834;
        public static final int activity_dish_list = 2131361835;
        public static final int activity_dish_title = 2131361836;
        public static final int activity_dishcertain_recyitem = 2131361837;
        public static final int activity_dishlist_left_recyitem = 2131361838;
        public static final int activity_dishlist_right_recyitem = 2131361839;
        public static final int activity_dishtitle_recyitem = 2131361840;
        public static final int activity_forget_psd = 2131361841;
        public static final int activity_income = 2131361842;
        public static final int activity_income_info = 2131361843;
        public static final int activity_income_notice = 2131361844;
        public static final int activity_incomeinfo_recyitem = 2131361845;
        public static final int activity_info_manager = 2131361846;
        public static final int activity_local_video = 2131361847;
        public static final int activity_local_video_player = 2131361848;
        public static final int activity_localvideolist_recyitem = 2131361849;
        public static final int activity_login = 2131361850;
        public static final int activity_matisse = 2131361851;
        public static final int activity_matisse2 = 2131361852;
        public static final int activity_matisse_album_list_item = 2131361853;
        public static final int activity_media_preview = 2131361854;
        public static final int activity_my_video = 2131361855;
        public static final int activity_myvideo_recyitem = 2131361856;
        public static final int activity_order_info = 2131361857;
        public static final int activity_order_manager = 2131361858;
        public static final int activity_order_setting = 2131361859;
        public static final int activity_orderinfo_refund_dialog = 2131361860;
        public static final int activity_ordermanager_pay_recyitem = 2131361861;
        public static final int activity_ordermanager_unpay_recyitem = 2131361862;
        public static final int activity_ordersetting_popitem = 2131361863;
        public static final int activity_ordersetting_popupwindow = 2131361864;
        public static final int activity_package_setting = 2131361865;
        public static final int activity_receipt_code = 2131361866;
        public static final int activity_receipt_order = 2131361867;
        public static final int activity_record_video = 2131361868;
        public static final int activity_reset_psd = 2131361869;
        public static final int activity_setting = 2131361870;
        public static final int activity_shop_video_list = 2131361871;
        public static final int activity_shop_video_list_player = 2131361872;
        public static final int activity_shopinfo = 2131361873;
        public static final int activity_show_image = 2131361874;
        public static final int activity_splash = 2131361875;
        public static final int activity_storeinfo = 2131361876;
        public static final int activity_storeinfo_pic_recyitem = 2131361877;
        public static final int activity_tab_main = 2131361878;
        public static final int activity_user_agreement = 2131361879;
        public static final int activity_video_add_label = 2131361880;
        public static final int activity_video_upload = 2131361881;
        public static final int activity_videoaddlabel_recyitem = 2131361882;
        public static final int album_list_item = 2131361883;
        public static final int content_selected_preview = 2131361884;
        public static final int design_bottom_navigation_item = 2131361885;
        public static final int design_bottom_sheet_dialog = 2131361886;
        public static final int design_layout_snackbar = 2131361887;
        public static final int design_layout_snackbar_include = 2131361888;
        public static final int design_layout_tab_icon = 2131361889;
        public static final int design_layout_tab_text = 2131361890;
        public static final int design_menu_item_action_area = 2131361891;
        public static final int design_navigation_item = 2131361892;
        public static final int design_navigation_item_header = 2131361893;
        public static final int design_navigation_item_separator = 2131361894;
        public static final int design_navigation_item_subheader = 2131361895;
        public static final int design_navigation_menu = 2131361896;
        public static final int design_navigation_menu_item = 2131361897;
        public static final int design_text_input_password_icon = 2131361898;
        public static final int dialog_activity_aboutus_update = 2131361899;
        public static final int dialog_activity_dishtitle_add = 2131361900;
        public static final int dialog_activity_myvideo_deletevideo = 2131361901;
        public static final int dialog_activity_splash_permission = 2131361902;
        public static final int dialog_applycompany_success = 2131361903;
        public static final int dialog_fragment_video_wifiremind = 2131361904;
        public static final int fragment_home = 2131361905;
        public static final int fragment_homemanager = 2131361906;
        public static final int fragment_homemanager_recyitem = 2131361907;
        public static final int fragment_media_selection = 2131361908;
        public static final int fragment_ordermanager = 2131361909;
        public static final int fragment_preview_item = 2131361910;
        public static final int fragment_user = 2131361911;
        public static final int fragment_video_item_desc_menu = 2131361912;
        public static final int fragment_video_recyitem = 2131361913;
        public static final int jpush_popwin_layout = 2131361914;
        public static final int jpush_webview_layout = 2131361915;
        public static final int media_grid_content = 2131361916;
        public static final int media_grid_content2 = 2131361917;
        public static final int media_grid_item = 2131361918;
        public static final int media_grid_item2 = 2131361919;
        public static final int notification_action = 2131361920;
        public static final int notification_action_tombstone = 2131361921;
        public static final int notification_media_action = 2131361922;
        public static final int notification_media_cancel_action = 2131361923;
        public static final int notification_template_big_media = 2131361924;
        public static final int notification_template_big_media_custom = 2131361925;
        public static final int notification_template_big_media_narrow = 2131361926;
        public static final int notification_template_big_media_narrow_custom = 2131361927;
        public static final int notification_template_custom_big = 2131361928;
        public static final int notification_template_icon_group = 2131361929;
        public static final int notification_template_lines_media = 2131361930;
        public static final int notification_template_media = 2131361931;
        public static final int notification_template_media_custom = 2131361932;
        public static final int notification_template_part_chronometer = 2131361933;
        public static final int notification_template_part_time = 2131361934;
        public static final int photo_capture_item = 2131361935;
        public static final int sample_common_list_footer = 2131361936;
        public static final int sample_common_list_footer_end = 2131361937;
        public static final int sample_common_list_footer_loading = 2131361938;
        public static final int sample_common_list_footer_network_error = 2131361939;
        public static final int select_dialog_item_material = 2131361940;
        public static final int select_dialog_multichoice_material = 2131361941;
        public static final int select_dialog_singlechoice_material = 2131361942;
        public static final int support_simple_spinner_dropdown_item = 2131361943;
        public static final int uploadvideo_progress = 2131361944;
        public static final int video_brightness = 2131361945;
        public static final int video_layout_ad = 2131361946;
        public static final int video_layout_cover = 2131361947;
        public static final int video_layout_coverinfo = 2131361948;
        public static final int video_layout_custom = 2131361949;
        public static final int video_layout_normal = 2131361950;
        public static final int video_layout_sample_ad = 2131361951;
        public static final int video_layout_standard = 2131361952;
        public static final int video_progress_dialog = 2131361953;
        public static final int video_volume_dialog = 2131361954;
    }

    public static final class plurals {
        public static final int error_over_count = 2131492864;
    }

    public static final class raw {
        public static final int order_remind = 2131558400;
    }
}

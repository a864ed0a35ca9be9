package com.alrarex.nothingos;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static int preferences = 0x7f160005;
  }

  public static final class array {
    private array() {}

    public static int essential_action_entries = 0x7f030000;
    public static int essential_action_values = 0x7f030001;
    public static int network_traffic_mode_entries = 0x7f030002;
    public static int network_traffic_mode_values = 0x7f030003;
    public static int network_traffic_position_entries = 0x7f030004;
    public static int network_traffic_position_values = 0x7f030005;
    public static int record_limit_entries = 0x7f030006;
    public static int record_limit_values = 0x7f030007;
    public static int xposed_scope = 0x7f030008;
  }

  public static final class color {
    private color() {}

    public static int dialog_body_bottom = 0x7f060055;
    public static int dialog_body_top = 0x7f060056;
    public static int dialog_choice_selected = 0x7f060057;
    public static int dialog_field_fill = 0x7f060058;
    public static int dialog_field_stroke = 0x7f060059;
    public static int dialog_outline = 0x7f06005a;
    public static int dialog_outline_variant = 0x7f06005b;
    public static int dialog_ripple = 0x7f06005c;
    public static int dialog_track = 0x7f06005d;
    public static int ic_launcher_background = 0x7f060068;
    public static int md_background = 0x7f06037a;
    public static int md_error = 0x7f06037b;
    public static int md_inverse_on_surface = 0x7f06037c;
    public static int md_inverse_surface = 0x7f06037d;
    public static int md_on_background = 0x7f06037e;
    public static int md_on_error = 0x7f06037f;
    public static int md_on_primary = 0x7f060380;
    public static int md_on_primary_container = 0x7f060381;
    public static int md_on_secondary = 0x7f060382;
    public static int md_on_secondary_container = 0x7f060383;
    public static int md_on_surface = 0x7f060384;
    public static int md_on_surface_variant = 0x7f060385;
    public static int md_on_tertiary = 0x7f060386;
    public static int md_on_tertiary_container = 0x7f060387;
    public static int md_outline = 0x7f060388;
    public static int md_outline_variant = 0x7f060389;
    public static int md_primary = 0x7f06038a;
    public static int md_primary_container = 0x7f06038b;
    public static int md_secondary = 0x7f06038c;
    public static int md_secondary_container = 0x7f06038d;
    public static int md_surface = 0x7f06038e;
    public static int md_surface_container = 0x7f06038f;
    public static int md_surface_container_high = 0x7f060390;
    public static int md_surface_variant = 0x7f060391;
    public static int md_tertiary = 0x7f060392;
    public static int md_tertiary_container = 0x7f060393;
    public static int menu_accent = 0x7f060394;
    public static int menu_accent_ink = 0x7f060395;
    public static int menu_accent_muted = 0x7f060396;
    public static int menu_accent_state = 0x7f060397;
    public static int menu_accent_track = 0x7f060398;
    public static int menu_detail_secondary = 0x7f060399;
    public static int menu_detail_secondary_state = 0x7f06039a;
    public static int menu_ink = 0x7f06039b;
    public static int menu_ink_state = 0x7f06039c;
    public static int menu_line = 0x7f06039d;
    public static int menu_secondary = 0x7f06039e;
    public static int menu_secondary_state = 0x7f06039f;
    public static int menu_status_active = 0x7f0603a0;
    public static int menu_status_inactive = 0x7f0603a1;
    public static int radio_tint_selector = 0x7f0603e4;
    public static int restart_icon_color = 0x7f0603e5;
    public static int switch_thumb_tint = 0x7f0603f2;
    public static int switch_track_decoration_tint = 0x7f0603f3;
    public static int switch_track_tint = 0x7f0603f4;
  }

  public static final class drawable {
    private drawable() {}

    public static int dialog_background = 0x7f080086;
    public static int dialog_choice_item = 0x7f080087;
    public static int dialog_edit_field = 0x7f080088;
    public static int dot_circle = 0x7f080089;
    public static int ic_bug_report = 0x7f08008c;
    public static int ic_expand_more = 0x7f080096;
    public static int ic_github = 0x7f080098;
    public static int ic_icon_pack_preview = 0x7f080099;
    public static int ic_icon_pack_preview_off = 0x7f08009a;
    public static int ic_launcher_monochrome = 0x7f08009c;
    public static int ic_lightbulb = 0x7f08009d;
    public static int ic_restart = 0x7f0800a6;
    public static int ic_search = 0x7f0800a7;
    public static int ic_settings_nothing_tweaks = 0x7f0800a9;
    public static int menu_action_lens = 0x7f0800fa;
    public static int menu_divider = 0x7f0800fb;
    public static int menu_glass = 0x7f0800fc;
    public static int menu_ic_ai_misc = 0x7f0800fd;
    public static int menu_ic_back = 0x7f0800fe;
    public static int menu_ic_battery = 0x7f0800ff;
    public static int menu_ic_capture = 0x7f080100;
    public static int menu_ic_clock = 0x7f080101;
    public static int menu_ic_features = 0x7f080102;
    public static int menu_ic_fingerprint = 0x7f080103;
    public static int menu_ic_lockscreen = 0x7f080104;
    public static int menu_ic_navigation = 0x7f080105;
    public static int menu_ic_network = 0x7f080106;
    public static int menu_ic_next = 0x7f080107;
    public static int menu_ic_settings_integration = 0x7f080108;
    public static int menu_ic_statusbar = 0x7f080109;
    public static int menu_ic_system = 0x7f08010a;
    public static int menu_lens = 0x7f08010b;
    public static int menu_row_ripple = 0x7f08010c;
    public static int menu_toolbar_lens = 0x7f08010d;
    public static int settings_row_bg = 0x7f080143;
    public static int settings_row_glass = 0x7f080144;
    public static int settings_row_mask = 0x7f080145;
  }

  public static final class font {
    private font() {}

    public static int inter = 0x7f090000;
    public static int inter_medium = 0x7f090001;
    public static int inter_regular = 0x7f090002;
    public static int jetbrains_mono_regular = 0x7f090003;
    public static int space_grotesk_medium = 0x7f090004;
  }

  public static final class id {
    private id() {}

    public static int action_restart = 0x7f0a0044;
    public static int action_search = 0x7f0a0045;
    public static int app_bar = 0x7f0a0055;
    public static int app_icon = 0x7f0a0056;
    public static int app_label = 0x7f0a0057;
    public static int app_monochrome_requirement = 0x7f0a0058;
    public static int app_package = 0x7f0a0059;
    public static int app_selected = 0x7f0a005a;
    public static int apps_list_container = 0x7f0a005b;
    public static int apps_loading = 0x7f0a005c;
    public static int apps_recycler_view = 0x7f0a005d;
    public static int btn_developer_profile = 0x7f0a0075;
    public static int btn_github_project = 0x7f0a0076;
    public static int btn_report_bug = 0x7f0a0077;
    public static int btn_request_feature = 0x7f0a0078;
    public static int category_icon = 0x7f0a007e;
    public static int category_title = 0x7f0a007f;
    public static int collapsing_toolbar = 0x7f0a0092;
    public static int content_scroll = 0x7f0a0099;
    public static int dialog_description = 0x7f0a00b1;
    public static int dialog_message = 0x7f0a00b2;
    public static int edit_text = 0x7f0a00ca;
    public static int expand_arrow = 0x7f0a00d6;
    public static int feature_category = 0x7f0a00d9;
    public static int feature_results_container = 0x7f0a00da;
    public static int feature_results_recycler = 0x7f0a00db;
    public static int feature_summary = 0x7f0a00dc;
    public static int feature_title = 0x7f0a00dd;
    public static int footer_dev_handle = 0x7f0a00ea;
    public static int footer_dev_header = 0x7f0a00eb;
    public static int footer_dev_name = 0x7f0a00ec;
    public static int footer_root = 0x7f0a00ed;
    public static int footer_version = 0x7f0a00ee;
    public static int icon_pack_apps_toolbar = 0x7f0a0108;
    public static int icon_pack_bulk_actions = 0x7f0a0109;
    public static int icon_pack_deselect_all = 0x7f0a010a;
    public static int icon_pack_filter_native = 0x7f0a010b;
    public static int icon_pack_preview = 0x7f0a010c;
    public static int icon_pack_select_all = 0x7f0a010d;
    public static int info_note_card = 0x7f0a0117;
    public static int menu_air = 0x7f0a0145;
    public static int menu_sections = 0x7f0a0146;
    public static int no_apps_found = 0x7f0a017b;
    public static int no_features_found = 0x7f0a017c;
    public static int preference_chevron = 0x7f0a01aa;
    public static int root = 0x7f0a01bd;
    public static int search_edit_text = 0x7f0a01d0;
    public static int search_input_layout = 0x7f0a01d2;
    public static int section_heading = 0x7f0a01d7;
    public static int section_rows = 0x7f0a01d8;
    public static int seekbar = 0x7f0a01d9;
    public static int seekbar_alarm = 0x7f0a01da;
    public static int seekbar_media = 0x7f0a01db;
    public static int seekbar_ring = 0x7f0a01dc;
    public static int seekbar_value = 0x7f0a01dd;
    public static int settings_container = 0x7f0a01e1;
    public static int sliders_container = 0x7f0a01ec;
    public static int status_card = 0x7f0a0206;
    public static int status_desc = 0x7f0a0207;
    public static int status_light = 0x7f0a0208;
    public static int status_title = 0x7f0a0209;
    public static int switchWidget = 0x7f0a020f;
    public static int switch_enabled = 0x7f0a0210;
    public static int switch_hide_alarm = 0x7f0a0211;
    public static int switch_hide_clock = 0x7f0a0212;
    public static int switch_hide_dual_sim = 0x7f0a0213;
    public static int switch_hide_mute = 0x7f0a0214;
    public static int switch_hide_network_type = 0x7f0a0215;
    public static int switch_hide_sim1 = 0x7f0a0216;
    public static int switch_hide_sim2 = 0x7f0a0217;
    public static int text_alarm_value = 0x7f0a022f;
    public static int text_media_value = 0x7f0a0233;
    public static int text_ring_value = 0x7f0a0234;
    public static int toolbar = 0x7f0a0240;
  }

  public static final class layout {
    private layout() {}

    public static int action_icon_pack_preview = 0x7f0d001c;
    public static int activity_main = 0x7f0d001d;
    public static int dialog_app_picker = 0x7f0d002e;
    public static int dialog_feature_search = 0x7f0d002f;
    public static int dialog_hide_statusbar_icons = 0x7f0d0030;
    public static int dialog_icon_pack_apps = 0x7f0d0031;
    public static int dialog_list_item_singlechoice = 0x7f0d0032;
    public static int dialog_preference_edittext = 0x7f0d0033;
    public static int dialog_volume_steps = 0x7f0d0034;
    public static int footer_about = 0x7f0d0036;
    public static int item_app_picker = 0x7f0d003a;
    public static int item_feature_search = 0x7f0d003b;
    public static int menu_category_row = 0x7f0d0055;
    public static int menu_section = 0x7f0d0056;
    public static int preference_info_note = 0x7f0d0083;
    public static int preference_nothing_category = 0x7f0d0088;
    public static int preference_nothing_row = 0x7f0d0089;
    public static int preference_nothing_seekbar = 0x7f0d008a;
    public static int preference_nothing_switch = 0x7f0d008b;
    public static int preference_widget_switch_nothing = 0x7f0d0092;
  }

  public static final class menu {
    private menu() {}

    public static int icon_pack_apps = 0x7f0f0000;
    public static int main_menu = 0x7f0f0001;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_foreground = 0x7f100001;
    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {}

    public static int menu_air = 0x7f120000;
  }

  public static final class string {
    private string() {}

    public static int about_category_title = 0x7f13001b;
    public static int about_developer_handle = 0x7f13001c;
    public static int about_developer_header = 0x7f13001d;
    public static int about_developer_name = 0x7f13001e;
    public static int about_developer_url = 0x7f13001f;
    public static int about_feature_summary = 0x7f130020;
    public static int about_feature_title = 0x7f130021;
    public static int about_feature_url = 0x7f130022;
    public static int about_issue_summary = 0x7f130023;
    public static int about_issue_title = 0x7f130024;
    public static int about_issue_url = 0x7f130025;
    public static int about_source_summary = 0x7f130026;
    public static int about_source_title = 0x7f130027;
    public static int about_source_url = 0x7f130028;
    public static int about_tagline = 0x7f130029;
    public static int app_name = 0x7f13002b;
    public static int app_version_line = 0x7f13002c;
    public static int cat_ai_misc = 0x7f130040;
    public static int cat_battery = 0x7f130041;
    public static int cat_capture = 0x7f130042;
    public static int cat_clock = 0x7f130043;
    public static int cat_features = 0x7f130044;
    public static int cat_fingerprint = 0x7f130045;
    public static int cat_lockscreen = 0x7f130046;
    public static int cat_navigation = 0x7f130047;
    public static int cat_network_traffic = 0x7f130048;
    public static int cat_settings_integration = 0x7f130049;
    public static int cat_statusbar = 0x7f13004a;
    public static int category_system = 0x7f13004b;
    public static int dialog_select_app = 0x7f130051;
    public static int essential_action_app = 0x7f130054;
    public static int essential_action_default = 0x7f130055;
    public static int essential_action_flashlight = 0x7f130056;
    public static int essential_action_none = 0x7f130057;
    public static int essential_action_ringer = 0x7f130058;
    public static int essential_action_screenshot = 0x7f130059;
    public static int hide_icon_alarm = 0x7f13005f;
    public static int hide_icon_clock = 0x7f130060;
    public static int hide_icon_dual_sim = 0x7f130061;
    public static int hide_icon_network_type = 0x7f130062;
    public static int hide_icon_silent = 0x7f130063;
    public static int hide_icon_sim1 = 0x7f130064;
    public static int hide_icon_sim2 = 0x7f130065;
    public static int icon_pack_apps_summary = 0x7f130067;
    public static int icon_pack_apps_title = 0x7f130068;
    public static int icon_pack_deselect_all = 0x7f130069;
    public static int icon_pack_filter_native = 0x7f13006a;
    public static int icon_pack_load_error = 0x7f13006b;
    public static int icon_pack_monochrome_requirement = 0x7f13006c;
    public static int icon_pack_preview = 0x7f13006d;
    public static int icon_pack_preview_off = 0x7f13006e;
    public static int icon_pack_select_all = 0x7f13006f;
    public static int menu_device = 0x7f13009f;
    public static int menu_interface = 0x7f1300a0;
    public static int menu_tools = 0x7f1300a1;
    public static int network_traffic_mode_combined = 0x7f1300ec;
    public static int network_traffic_mode_separate = 0x7f1300ed;
    public static int network_traffic_position_left = 0x7f1300ee;
    public static int network_traffic_position_right = 0x7f1300ef;
    public static int no_apps_found = 0x7f1300f0;
    public static int no_features_found = 0x7f1300f1;
    public static int pref_advanced_power_menu_summary = 0x7f1300f8;
    public static int pref_advanced_power_menu_title = 0x7f1300f9;
    public static int pref_ai_clipboard_gemini = 0x7f1300fa;
    public static int pref_ai_clipboard_gemini_desc = 0x7f1300fb;
    public static int pref_back_gesture_kill_summary = 0x7f1300fc;
    public static int pref_back_gesture_kill_title = 0x7f1300fd;
    public static int pref_battery_cap_level_summary = 0x7f1300fe;
    public static int pref_battery_cap_level_title = 0x7f1300ff;
    public static int pref_battery_cap_note_summary = 0x7f130100;
    public static int pref_battery_cap_note_title = 0x7f130101;
    public static int pref_battery_cap_notify_summary = 0x7f130102;
    public static int pref_battery_cap_notify_title = 0x7f130103;
    public static int pref_battery_cap_summary = 0x7f130104;
    public static int pref_battery_cap_title = 0x7f130105;
    public static int pref_clock_dow = 0x7f130106;
    public static int pref_clock_dow_desc = 0x7f130107;
    public static int pref_clock_seconds = 0x7f130108;
    public static int pref_clock_seconds_desc = 0x7f130109;
    public static int pref_clock_text = 0x7f13010a;
    public static int pref_clock_text_desc = 0x7f13010b;
    public static int pref_disable_flag_secure = 0x7f13010c;
    public static int pref_disable_flag_secure_desc = 0x7f13010d;
    public static int pref_disable_safe_volume_summary = 0x7f13010e;
    public static int pref_disable_safe_volume_title = 0x7f13010f;
    public static int pref_essential_app_summary = 0x7f130110;
    public static int pref_essential_app_title = 0x7f130111;
    public static int pref_essential_double_title = 0x7f130112;
    public static int pref_essential_long_title = 0x7f130113;
    public static int pref_essential_single_title = 0x7f130114;
    public static int pref_essential_triple_title = 0x7f130115;
    public static int pref_flip_to_record = 0x7f130116;
    public static int pref_flip_to_record_desc = 0x7f130117;
    public static int pref_force_earphone_icon = 0x7f130118;
    public static int pref_force_earphone_icon_desc = 0x7f130119;
    public static int pref_fp_color = 0x7f13011a;
    public static int pref_fp_color_desc = 0x7f13011b;
    public static int pref_fp_enabled = 0x7f13011c;
    public static int pref_fp_enabled_desc = 0x7f13011d;
    public static int pref_fp_random = 0x7f13011e;
    public static int pref_fp_random_desc = 0x7f13011f;
    public static int pref_glimpse_ads = 0x7f130120;
    public static int pref_glimpse_ads_desc = 0x7f130121;
    public static int pref_hide_statusbar_icons = 0x7f130122;
    public static int pref_hide_statusbar_icons_desc = 0x7f130123;
    public static int pref_integrate_settings_summary = 0x7f130124;
    public static int pref_integrate_settings_title = 0x7f130125;
    public static int pref_lockscreen_charging_info_summary = 0x7f130126;
    public static int pref_lockscreen_charging_info_title = 0x7f130127;
    public static int pref_lockscreen_double_tap_to_sleep_summary = 0x7f130128;
    public static int pref_lockscreen_double_tap_to_sleep_title = 0x7f130129;
    public static int pref_lockscreen_double_tap_to_wake_summary = 0x7f13012a;
    public static int pref_lockscreen_double_tap_to_wake_title = 0x7f13012b;
    public static int pref_max_notif_icons_summary = 0x7f13012c;
    public static int pref_max_notif_icons_title = 0x7f13012d;
    public static int pref_network_traffic_autohide_summary = 0x7f13012e;
    public static int pref_network_traffic_autohide_title = 0x7f13012f;
    public static int pref_network_traffic_mode_title = 0x7f130130;
    public static int pref_network_traffic_position_title = 0x7f130131;
    public static int pref_network_traffic_show_arrows_summary = 0x7f130132;
    public static int pref_network_traffic_show_arrows_title = 0x7f130133;
    public static int pref_network_traffic_summary = 0x7f130134;
    public static int pref_network_traffic_title = 0x7f130135;
    public static int pref_palm_touch_sleep = 0x7f130136;
    public static int pref_palm_touch_sleep_desc = 0x7f130137;
    public static int pref_power_double_tap_app_summary = 0x7f130138;
    public static int pref_power_double_tap_app_title = 0x7f130139;
    public static int pref_power_double_tap_summary = 0x7f13013a;
    public static int pref_power_double_tap_title = 0x7f13013b;
    public static int pref_power_off_verify = 0x7f13013c;
    public static int pref_power_off_verify_desc = 0x7f13013d;
    public static int pref_record_limit = 0x7f13013e;
    public static int pref_screenshot_disable_flash = 0x7f13013f;
    public static int pref_screenshot_disable_flash_desc = 0x7f130140;
    public static int pref_skip_hidden_apps_auth_summary = 0x7f130141;
    public static int pref_skip_hidden_apps_auth_title = 0x7f130142;
    public static int pref_status_bar_brightness_summary = 0x7f130143;
    public static int pref_status_bar_brightness_title = 0x7f130144;
    public static int pref_status_bar_double_tap_to_sleep_summary = 0x7f130145;
    public static int pref_status_bar_double_tap_to_sleep_title = 0x7f130146;
    public static int pref_status_bar_padding_summary = 0x7f130147;
    public static int pref_status_bar_padding_title = 0x7f130148;
    public static int pref_stepless_volume = 0x7f130149;
    public static int pref_stepless_volume_desc = 0x7f13014a;
    public static int pref_super_volume = 0x7f13014b;
    public static int pref_super_volume_desc = 0x7f13014c;
    public static int pref_temp_warning_bypass = 0x7f13014d;
    public static int pref_temp_warning_bypass_desc = 0x7f13014e;
    public static int pref_transparent_nav_bar = 0x7f13014f;
    public static int pref_transparent_nav_bar_desc = 0x7f130150;
    public static int pref_volume_both_for_torch_summary = 0x7f130151;
    public static int pref_volume_both_for_torch_title = 0x7f130152;
    public static int pref_volume_steps = 0x7f130153;
    public static int pref_volume_steps_alarm = 0x7f130154;
    public static int pref_volume_steps_desc = 0x7f130155;
    public static int pref_volume_steps_enable = 0x7f130156;
    public static int pref_volume_steps_media = 0x7f130157;
    public static int pref_volume_steps_ring = 0x7f130158;
    public static int pref_volume_timeout = 0x7f130159;
    public static int pref_volume_timeout_desc = 0x7f13015a;
    public static int pref_watermark = 0x7f13015b;
    public static int pref_watermark_desc = 0x7f13015c;
    public static int record_limit_60fps_1080p = 0x7f13015e;
    public static int record_limit_720p = 0x7f13015f;
    public static int record_limit_off = 0x7f130160;
    public static int reset_txt = 0x7f130161;
    public static int restart_txt = 0x7f130162;
    public static int search_apps = 0x7f130163;
    public static int search_features = 0x7f130164;
    public static int status_active = 0x7f13016b;
    public static int status_active_desc = 0x7f13016c;
    public static int status_bar_padding_default = 0x7f13016e;
    public static int status_inactive = 0x7f13016f;
    public static int status_inactive_desc = 0x7f130170;
    public static int summary_allow_180_rotation = 0x7f130171;
    public static int summary_hide_ime_bar = 0x7f130173;
    public static int summary_hide_lockscreen_clock = 0x7f130174;
    public static int summary_scramble_pin = 0x7f130175;
    public static int title_allow_180_rotation = 0x7f130176;
    public static int title_hide_ime_bar = 0x7f130177;
    public static int title_hide_lockscreen_clock = 0x7f130178;
    public static int title_scramble_pin = 0x7f130179;
    public static int toast_browser_unavailable = 0x7f13017a;
    public static int toast_reboot_required = 0x7f13017b;
    public static int toast_root_required = 0x7f13017c;
    public static int toast_settings_scope = 0x7f13017d;
    public static int volume_steps_count = 0x7f130180;
    public static int volume_steps_default = 0x7f130181;
  }

  public static final class style {
    private style() {}

    public static int MenuCollapsedTitle = 0x7f140148;
    public static int MenuExpandedTitle = 0x7f140149;
    public static int PreferenceThemeOverlay_Nothing = 0x7f140187;
    public static int Preference_Nothing = 0x7f140172;
    public static int Preference_Nothing_Category = 0x7f140173;
    public static int Preference_Nothing_Dialog = 0x7f140174;
    public static int Preference_Nothing_EditText = 0x7f140175;
    public static int Preference_Nothing_SeekBar = 0x7f140176;
    public static int Preference_Nothing_Switch = 0x7f140177;
    public static int ShapeAppearance_Nothing_Dialog = 0x7f1401e9;
    public static int TextAppearance_Nothing_AppLabel = 0x7f1402b8;
    public static int TextAppearance_Nothing_BodyLarge = 0x7f1402b9;
    public static int TextAppearance_Nothing_BodyMedium = 0x7f1402ba;
    public static int TextAppearance_Nothing_BodySmall = 0x7f1402bb;
    public static int TextAppearance_Nothing_DetailHeading = 0x7f1402bc;
    public static int TextAppearance_Nothing_DetailSummary = 0x7f1402bd;
    public static int TextAppearance_Nothing_DetailTitle = 0x7f1402be;
    public static int TextAppearance_Nothing_DetailValue = 0x7f1402bf;
    public static int TextAppearance_Nothing_DisplayLarge = 0x7f1402c0;
    public static int TextAppearance_Nothing_DisplayMedium = 0x7f1402c1;
    public static int TextAppearance_Nothing_DisplaySmall = 0x7f1402c2;
    public static int TextAppearance_Nothing_HeadlineLarge = 0x7f1402c3;
    public static int TextAppearance_Nothing_HeadlineMedium = 0x7f1402c4;
    public static int TextAppearance_Nothing_HeadlineSmall = 0x7f1402c5;
    public static int TextAppearance_Nothing_LabelLarge = 0x7f1402c6;
    public static int TextAppearance_Nothing_LabelMedium = 0x7f1402c7;
    public static int TextAppearance_Nothing_LabelSmall = 0x7f1402c8;
    public static int TextAppearance_Nothing_MainDisplay = 0x7f1402c9;
    public static int TextAppearance_Nothing_MainMono = 0x7f1402ca;
    public static int TextAppearance_Nothing_TitleLarge = 0x7f1402cb;
    public static int TextAppearance_Nothing_TitleMedium = 0x7f1402cc;
    public static int TextAppearance_Nothing_TitleSmall = 0x7f1402cd;
    public static int ThemeOverlay_Nothing_MaterialAlertDialog = 0x7f140432;
    public static int Theme_NothingTweaks = 0x7f140390;
    public static int Widget_NothingTweaks_ActionButton = 0x7f14062c;
    public static int Widget_Nothing_Button_Dialog = 0x7f14062a;
    public static int Widget_Nothing_Button_Dialog_Confirm = 0x7f14062b;
  }
}

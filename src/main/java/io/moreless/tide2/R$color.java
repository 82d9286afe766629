/*
 * Maps each colour resource name to a fixed int identifier. Code can name a colour by constant and
 * resolve it at run time through Android's Resources or ContextCompat.getColor, without holding
 * the colour value itself. The class keeps no state and runs no code; it only holds static final
 * int fields behind a private constructor. The fields appear in ASCII order of their names, and
 * their values rise by exactly one per field, from 0x7f060000 for B0 to 0x7f06020e for
 * white_alpha_25, giving 527 distinct identifiers. Every field is a compile-time constant, so Java
 * copies its value into each class that reads it, and a change here reaches those classes only
 * after they are recompiled.
 */
package io.moreless.tide2;

/**
 * Final, and with only a private constructor, so it can be neither subclassed nor instantiated.
 * The only use is reading its static fields, for example R$color.tide_red.
 */
public final class R$color {
  /**
   * Private so no instance can be made. Every member is static, so an instance would have nothing
   * of its own to hold.
   */
  private R$color() {
  }

  public static final int B0 = 0x7f060000;

  public static final int G0 = 0x7f060001;

  public static final int G1 = 0x7f060002;

  public static final int G2 = 0x7f060003;

  public static final int G3 = 0x7f060004;

  public static final int G4 = 0x7f060005;

  /**
   * Its value 0x7f060006 makes it entry 6. In Android's packed resource layout the top byte 0x7f
   * marks the app's own package, the next byte is the resource type shared by every field here,
   * and the low 16 bits are the entry index. The six names above it take entries 0 to 5 because
   * ASCII puts capital letters before lower case.
   */
  public static final int MeditationRed = 0x7f060006;

  public static final int PaymentConfirm = 0x7f060007;

  /**
   * A different identifier from tide_green, which is 0x7f0601d9 further down. Resource names are
   * case sensitive and sort far apart, so writing one in place of the other resolves to another
   * resource, not the same one.
   */
  public static final int TideGreen = 0x7f060008;

  public static final int TidePlusGold = 0x7f060009;

  public static final int TideRed = 0x7f06000a;

  public static final int W0 = 0x7f06000b;

  public static final int W1 = 0x7f06000c;

  public static final int W2 = 0x7f06000d;

  public static final int W3 = 0x7f06000e;

  public static final int W4 = 0x7f06000f;

  /**
   * The first name that starts in lower case. The count carries straight on from the last
   * capitalised name at 0x7f06000f to 0x7f060010, entry 16. Lower-case letters sort after every
   * capital, so no lower-case name can come before this block.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060010;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060011;

  public static final int abc_btn_colored_borderless_text_material = 0x7f060012;

  public static final int abc_btn_colored_text_material = 0x7f060013;

  public static final int abc_color_highlight_material = 0x7f060014;

  public static final int abc_decor_view_status_guard = 0x7f060015;

  public static final int abc_decor_view_status_guard_light = 0x7f060016;

  public static final int abc_hint_foreground_material_dark = 0x7f060017;

  public static final int abc_hint_foreground_material_light = 0x7f060018;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f060019;

  public static final int abc_primary_text_disable_only_material_light = 0x7f06001a;

  public static final int abc_primary_text_material_dark = 0x7f06001b;

  public static final int abc_primary_text_material_light = 0x7f06001c;

  /**
   * A name that is a prefix of others sorts ahead of them. So abc_search_url_text takes
   * 0x7f06001d, and the _normal, _pressed and _selected forms follow at 0x7f06001e, 0x7f06001f and
   * 0x7f060020.
   */
  public static final int abc_search_url_text = 0x7f06001d;

  public static final int abc_search_url_text_normal = 0x7f06001e;

  public static final int abc_search_url_text_pressed = 0x7f06001f;

  public static final int abc_search_url_text_selected = 0x7f060020;

  public static final int abc_secondary_text_material_dark = 0x7f060021;

  public static final int abc_secondary_text_material_light = 0x7f060022;

  public static final int abc_tint_btn_checkable = 0x7f060023;

  public static final int abc_tint_default = 0x7f060024;

  public static final int abc_tint_edittext = 0x7f060025;

  public static final int abc_tint_seek_thumb = 0x7f060026;

  public static final int abc_tint_spinner = 0x7f060027;

  public static final int abc_tint_switch_track = 0x7f060028;

  public static final int accent_material_dark = 0x7f060029;

  public static final int accent_material_light = 0x7f06002a;

  public static final int androidx_core_ripple_material_light = 0x7f06002b;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f06002c;

  /**
   * Sorts before background_dark_Primary because the character after "background_" is 'a', which
   * precedes 'd'. Suffixes, not meaning, decide where a name lands.
   */
  public static final int background_action_toast_dark = 0x7f06002d;

  public static final int background_dark_Primary = 0x7f06002e;

  public static final int background_dark_Secondary = 0x7f06002f;

  public static final int background_dark_Tertiary = 0x7f060030;

  public static final int background_floating_material_dark = 0x7f060031;

  public static final int background_floating_material_light = 0x7f060032;

  public static final int background_light_Primary = 0x7f060033;

  public static final int background_light_Secondary = 0x7f060034;

  public static final int background_light_Tertiary = 0x7f060035;

  public static final int background_material_dark = 0x7f060036;

  public static final int background_material_light = 0x7f060037;

  public static final int background_transparent_dark_Primary = 0x7f060038;

  public static final int background_transparent_light_Primary = 0x7f060039;

  /**
   * Sorts after the whole background_ run because "bg" differs from "ba" at the second character,
   * and 'g' comes after 'a'.
   */
  public static final int bg_color_placeholder_dialog_guide_page = 0x7f06003a;

  public static final int bg_daily_share_gradient_end = 0x7f06003b;

  public static final int bg_daily_share_gradient_start = 0x7f06003c;

  public static final int bg_login_banner = 0x7f06003d;

  public static final int bg_share_facebook = 0x7f06003e;

  public static final int bg_share_instagram = 0x7f06003f;

  public static final int bg_share_qq = 0x7f060040;

  public static final int bg_share_twitter = 0x7f060041;

  public static final int bg_share_wechat = 0x7f060042;

  public static final int bg_share_weibo = 0x7f060043;

  public static final int bg_status_bar_gray = 0x7f060044;

  public static final int bg_translucent_decor_scrim = 0x7f060045;

  public static final int bg_vip_expired = 0x7f060046;

  /**
   * Values are consecutive, so inserting a new name anywhere in the sorted order moves every later
   * constant up by one. Any class compiled against the old numbers would then read the wrong
   * entries until it is rebuilt.
   */
  public static final int bg_window_color_reminders = 0x7f060047;

  public static final int bg_window_notice = 0x7f060048;

  public static final int bright_foreground_disabled_material_dark = 0x7f060049;

  public static final int bright_foreground_disabled_material_light = 0x7f06004a;

  public static final int bright_foreground_inverse_material_dark = 0x7f06004b;

  public static final int bright_foreground_inverse_material_light = 0x7f06004c;

  public static final int bright_foreground_material_dark = 0x7f06004d;

  public static final int bright_foreground_material_light = 0x7f06004e;

  public static final int browser_actions_bg_grey = 0x7f06004f;

  public static final int browser_actions_divider_color = 0x7f060050;

  public static final int browser_actions_text_color = 0x7f060051;

  public static final int browser_actions_title_color = 0x7f060052;

  /**
   * The bubble_ family sits together because its members share a prefix. Each _progress variant
   * directly follows its base name: for example bubble_breath at 0x7f060055, then
   * bubble_breath_progress at 0x7f060056.
   */
  public static final int bubble_alert = 0x7f060053;

  public static final int bubble_bg = 0x7f060054;

  public static final int bubble_breath = 0x7f060055;

  public static final int bubble_breath_progress = 0x7f060056;

  public static final int bubble_focus = 0x7f060057;

  public static final int bubble_focus_break = 0x7f060058;

  public static final int bubble_focus_break_progress = 0x7f060059;

  public static final int bubble_focus_progress = 0x7f06005a;

  public static final int bubble_sleep = 0x7f06005b;

  public static final int bubble_snap = 0x7f06005c;

  public static final int button_material_dark = 0x7f06005d;

  public static final int button_material_light = 0x7f06005e;

  public static final int cardview_dark_background = 0x7f06005f;

  public static final int cardview_light_background = 0x7f060060;

  public static final int cardview_shadow_end_color = 0x7f060061;

  public static final int cardview_shadow_start_color = 0x7f060062;

  public static final int checkbox_themeable_attribute_color = 0x7f060063;

  /**
   * Digits sort before letters, so the colour names that go on with a digit take the first slots
   * of the color_ run. color_05000000 is 0x7f060064, ahead of color_1A1A1A at 0x7f060065.
   */
  public static final int color_05000000 = 0x7f060064;

  public static final int color_1A1A1A = 0x7f060065;

  public static final int color_333333 = 0x7f060066;

  public static final int color_43454C = 0x7f060067;

  public static final int color_484953 = 0x7f060068;

  public static final int color_504F59 = 0x7f060069;

  public static final int color_5498FF = 0x7f06006a;

  public static final int color_56D163 = 0x7f06006b;

  public static final int color_60BA7B = 0x7f06006c;

  public static final int color_60D282 = 0x7f06006d;

  public static final int color_63C480 = 0x7f06006e;

  public static final int color_C7C7CC = 0x7f06006f;

  public static final int color_F35975 = 0x7f060070;

  public static final int color_F3B251 = 0x7f060071;

  public static final int color_FF874A = 0x7f060072;

  /**
   * Comes after color_FF874A because the sort is by character code, not ignoring case. Capital 'F'
   * is 0x46 and lower-case 'c' is 0x63, so every capitalised suffix goes first.
   */
  public static final int color_c4c4c4 = 0x7f060073;

  public static final int color_entry_sleep = 0x7f060074;

  public static final int color_facebook_blue = 0x7f060075;

  public static final int color_ff6d70 = 0x7f060076;

  public static final int color_hint = 0x7f060077;

  public static final int color_long_press_progress_bar = 0x7f060078;

  public static final int color_long_press_progress_bg = 0x7f060079;

  public static final int color_primary = 0x7f06007a;

  public static final int color_primary_dark = 0x7f06007b;

  public static final int color_qq_blue = 0x7f06007c;

  public static final int color_wechat_green = 0x7f06007d;

  public static final int com_facebook_blue = 0x7f06007e;

  /**
   * Variants built on one base name, such as _disabled, _focused, _pressed and _selected, stay
   * next to each other and take consecutive values, from 0x7f06007f through 0x7f060084 here.
   */
  public static final int com_facebook_button_background_color = 0x7f06007f;

  public static final int com_facebook_button_background_color_disabled = 0x7f060080;

  public static final int com_facebook_button_background_color_focused = 0x7f060081;

  public static final int com_facebook_button_background_color_focused_disabled = 0x7f060082;

  public static final int com_facebook_button_background_color_pressed = 0x7f060083;

  public static final int com_facebook_button_background_color_selected = 0x7f060084;

  public static final int com_facebook_button_border_color_focused = 0x7f060085;

  public static final int com_facebook_button_login_background_color = 0x7f060086;

  public static final int com_facebook_button_login_silver_background_color = 0x7f060087;

  public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f060088;

  public static final int com_facebook_button_send_background_color = 0x7f060089;

  public static final int com_facebook_button_send_background_color_pressed = 0x7f06008a;

  public static final int com_facebook_button_text_color = 0x7f06008b;

  public static final int com_facebook_device_auth_text = 0x7f06008c;

  public static final int com_facebook_likeboxcountview_border_color = 0x7f06008d;

  public static final int com_facebook_likeboxcountview_text_color = 0x7f06008e;

  public static final int com_facebook_likeview_text_color = 0x7f06008f;

  public static final int com_facebook_messenger_blue = 0x7f060090;

  public static final int com_facebook_send_button_text_color = 0x7f060091;

  public static final int com_smart_login_code = 0x7f060092;

  /**
   * The common_ names come after every com_ name because the fourth character decides: '_' is 0x5F
   * and 'm' is 0x6D. That is why com_smart_login_code at 0x7f060092 precedes this field at
   * 0x7f060093.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f060093;

  public static final int common_google_signin_btn_text_dark_default = 0x7f060094;

  public static final int common_google_signin_btn_text_dark_disabled = 0x7f060095;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f060096;

  public static final int common_google_signin_btn_text_dark_pressed = 0x7f060097;

  public static final int common_google_signin_btn_text_light = 0x7f060098;

  public static final int common_google_signin_btn_text_light_default = 0x7f060099;

  public static final int common_google_signin_btn_text_light_disabled = 0x7f06009a;

  public static final int common_google_signin_btn_text_light_focused = 0x7f06009b;

  public static final int common_google_signin_btn_text_light_pressed = 0x7f06009c;

  public static final int common_google_signin_btn_tint = 0x7f06009d;

  public static final int daily_background = 0x7f06009e;

  public static final int daily_day_mask = 0x7f06009f;

  public static final int daily_pic_placeholder_color = 0x7f0600a0;

  public static final int daily_skeleton_bg = 0x7f0600a1;

  public static final int dashboard_icon_tint = 0x7f0600a2;

  public static final int default_circle_indicator_fill_color = 0x7f0600a3;

  public static final int default_circle_indicator_page_color = 0x7f0600a4;

  public static final int default_circle_indicator_stroke_color = 0x7f0600a5;

  public static final int default_shadow_color = 0x7f0600a6;

  public static final int design_bottom_navigation_shadow_color = 0x7f0600a7;

  public static final int design_box_stroke_color = 0x7f0600a8;

  /**
   * The design_dark_default_ set sorts before design_default_ because "da" precedes "de". Each
   * dark field and its plain counterpart therefore sit 13 entries apart, for example 0x7f0600a9
   * and 0x7f0600b6.
   */
  public static final int design_dark_default_color_background = 0x7f0600a9;

  public static final int design_dark_default_color_error = 0x7f0600aa;

  public static final int design_dark_default_color_on_background = 0x7f0600ab;

  public static final int design_dark_default_color_on_error = 0x7f0600ac;

  public static final int design_dark_default_color_on_primary = 0x7f0600ad;

  public static final int design_dark_default_color_on_secondary = 0x7f0600ae;

  public static final int design_dark_default_color_on_surface = 0x7f0600af;

  public static final int design_dark_default_color_primary = 0x7f0600b0;

  public static final int design_dark_default_color_primary_dark = 0x7f0600b1;

  public static final int design_dark_default_color_primary_variant = 0x7f0600b2;

  public static final int design_dark_default_color_secondary = 0x7f0600b3;

  public static final int design_dark_default_color_secondary_variant = 0x7f0600b4;

  public static final int design_dark_default_color_surface = 0x7f0600b5;

  public static final int design_default_color_background = 0x7f0600b6;

  public static final int design_default_color_error = 0x7f0600b7;

  public static final int design_default_color_on_background = 0x7f0600b8;

  public static final int design_default_color_on_error = 0x7f0600b9;

  public static final int design_default_color_on_primary = 0x7f0600ba;

  public static final int design_default_color_on_secondary = 0x7f0600bb;

  public static final int design_default_color_on_surface = 0x7f0600bc;

  public static final int design_default_color_primary = 0x7f0600bd;

  public static final int design_default_color_primary_dark = 0x7f0600be;

  public static final int design_default_color_primary_variant = 0x7f0600bf;

  public static final int design_default_color_secondary = 0x7f0600c0;

  public static final int design_default_color_secondary_variant = 0x7f0600c1;

  public static final int design_default_color_surface = 0x7f0600c2;

  public static final int design_error = 0x7f0600c3;

  public static final int design_fab_shadow_end_color = 0x7f0600c4;

  public static final int design_fab_shadow_mid_color = 0x7f0600c5;

  public static final int design_fab_shadow_start_color = 0x7f0600c6;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600c7;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600c8;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600c9;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600ca;

  public static final int design_icon_tint = 0x7f0600cb;

  public static final int design_snackbar_background_color = 0x7f0600cc;

  /**
   * Lookups by name must use this spelling exactly. A name that differs by one letter refers to
   * another resource or to none.
   */
  public static final int detail_bg_defalut = 0x7f0600cd;

  public static final int dim_foreground_disabled_material_dark = 0x7f0600ce;

  public static final int dim_foreground_disabled_material_light = 0x7f0600cf;

  public static final int dim_foreground_material_dark = 0x7f0600d0;

  public static final int dim_foreground_material_light = 0x7f0600d1;

  public static final int edittext_notmal = 0x7f0600d2;

  public static final int emui_color_gray_1 = 0x7f0600d3;

  /**
   * Ordering is by characters, not numbers, so gray_10 at 0x7f0600d4 comes before gray_7 at
   * 0x7f0600d5, since '1' precedes '7'.
   */
  public static final int emui_color_gray_10 = 0x7f0600d4;

  public static final int emui_color_gray_7 = 0x7f0600d5;

  public static final int error_color_material_dark = 0x7f0600d6;

  public static final int error_color_material_light = 0x7f0600d7;

  public static final int explore_daily_bg = 0x7f0600d8;

  public static final int explore_placeholder = 0x7f0600d9;

  public static final int fill_dark_F1 = 0x7f0600da;

  public static final int fill_dark_F2 = 0x7f0600db;

  public static final int fill_dark_F3 = 0x7f0600dc;

  public static final int fill_dark_F4 = 0x7f0600dd;

  public static final int fill_light_F1 = 0x7f0600de;

  public static final int fill_light_F2 = 0x7f0600df;

  public static final int fill_light_F3 = 0x7f0600e0;

  public static final int fill_light_F4 = 0x7f0600e1;

  public static final int fill_primary = 0x7f0600e2;

  public static final int fill_quarternary = 0x7f0600e3;

  public static final int fill_solid = 0x7f0600e4;

  public static final int fill_teritiary = 0x7f0600e5;

  public static final int filter_black_arrow = 0x7f0600e6;

  /**
   * Sorts after filter_black_arrow because "fix" and "fil" first differ at the third character,
   * and 'x' comes after 'l'.
   */
  public static final int fix_dark_G0 = 0x7f0600e7;

  public static final int fix_dark_G1 = 0x7f0600e8;

  public static final int fix_dark_G2 = 0x7f0600e9;

  public static final int fix_dark_G3 = 0x7f0600ea;

  public static final int fix_dark_G4 = 0x7f0600eb;

  public static final int fix_dark_G5 = 0x7f0600ec;

  public static final int fix_dark_G6 = 0x7f0600ed;

  public static final int fix_light_W0 = 0x7f0600ee;

  public static final int fix_light_W1 = 0x7f0600ef;

  public static final int fix_light_W2 = 0x7f0600f0;

  public static final int fix_light_W3 = 0x7f0600f1;

  public static final int fix_light_W4 = 0x7f0600f2;

  public static final int fix_light_W5 = 0x7f0600f3;

  public static final int fix_light_W6 = 0x7f0600f4;

  public static final int fix_light_W7 = 0x7f0600f5;

  public static final int focus_infinity_anim_end = 0x7f0600f6;

  public static final int focus_infinity_anim_start = 0x7f0600f7;

  public static final int foreground_material_dark = 0x7f0600f8;

  public static final int foreground_material_light = 0x7f0600f9;

  public static final int gauss_overlay = 0x7f0600fa;

  public static final int grayscale_b0 = 0x7f0600fb;

  public static final int grayscale_g0 = 0x7f0600fc;

  public static final int grayscale_g1 = 0x7f0600fd;

  public static final int grayscale_g2 = 0x7f0600fe;

  public static final int grayscale_g3 = 0x7f0600ff;

  public static final int grayscale_g4 = 0x7f060100;

  public static final int grayscale_g5 = 0x7f060101;

  public static final int grayscale_g6 = 0x7f060102;

  public static final int grayscale_w0 = 0x7f060103;

  public static final int grayscale_w1 = 0x7f060104;

  public static final int grayscale_w2 = 0x7f060105;

  public static final int grayscale_w3 = 0x7f060106;

  public static final int grayscale_w4 = 0x7f060107;

  public static final int grayscale_w5 = 0x7f060108;

  public static final int grayscale_w6 = 0x7f060109;

  /**
   * The three dark group backgrounds come first. group_background_explore_Sleep at 0x7f06010d
   * falls between the dark and light sets because 'e' lies between 'd' and 'l'.
   * group_background_sleep_Sleep follows the light set.
   */
  public static final int group_background_dark_Primary = 0x7f06010a;

  public static final int group_background_dark_Secondary = 0x7f06010b;

  public static final int group_background_dark_Tertiary = 0x7f06010c;

  public static final int group_background_explore_Sleep = 0x7f06010d;

  public static final int group_background_light_Primary = 0x7f06010e;

  public static final int group_background_light_Secondary = 0x7f06010f;

  public static final int group_background_light_Tertiary = 0x7f060110;

  public static final int group_background_sleep_Sleep = 0x7f060111;

  public static final int highlighted_text_material_dark = 0x7f060112;

  public static final int highlighted_text_material_light = 0x7f060113;

  public static final int home_background = 0x7f060114;

  public static final int home_bottom_tab_white = 0x7f060115;

  public static final int hwid_auth_button_color_black = 0x7f060116;

  public static final int hwid_auth_button_color_blue = 0x7f060117;

  public static final int hwid_auth_button_color_border = 0x7f060118;

  public static final int hwid_auth_button_color_gray = 0x7f060119;

  public static final int hwid_auth_button_color_red = 0x7f06011a;

  public static final int hwid_auth_button_color_text_black = 0x7f06011b;

  public static final int hwid_auth_button_color_text_white = 0x7f06011c;

  public static final int hwid_auth_button_color_white = 0x7f06011d;

  /**
   * The dark L1 to L5 labels take 0x7f06011e to 0x7f060122 and the light ones 0x7f060123 to
   * 0x7f060127. The unprefixed label_primary and the rest follow after them, since 'p', 'q' and
   * 't' all come after 'l'.
   */
  public static final int label_dark_L1 = 0x7f06011e;

  public static final int label_dark_L2 = 0x7f06011f;

  public static final int label_dark_L3 = 0x7f060120;

  public static final int label_dark_L4 = 0x7f060121;

  public static final int label_dark_L5 = 0x7f060122;

  public static final int label_light_L1 = 0x7f060123;

  public static final int label_light_L2 = 0x7f060124;

  public static final int label_light_L3 = 0x7f060125;

  public static final int label_light_L4 = 0x7f060126;

  public static final int label_light_L5 = 0x7f060127;

  public static final int label_primary = 0x7f060128;

  public static final int label_quarternary = 0x7f060129;

  public static final int label_secondary = 0x7f06012a;

  public static final int label_teritiary = 0x7f06012b;

  public static final int ll = 0x7f06012c;

  public static final int ll1 = 0x7f06012d;

  public static final int ll2 = 0x7f06012e;

  public static final int lottie_shadow_overlay = 0x7f06012f;

  public static final int material_blue_grey_800 = 0x7f060130;

  public static final int material_blue_grey_900 = 0x7f060131;

  public static final int material_blue_grey_950 = 0x7f060132;

  public static final int material_deep_teal_200 = 0x7f060133;

  public static final int material_deep_teal_500 = 0x7f060134;

  public static final int material_grey_100 = 0x7f060135;

  public static final int material_grey_300 = 0x7f060136;

  /**
   * Because the sort is by character, the grey steps fall in the order 100, 300, 50, 600, 800,
   * 850, 900. So material_grey_50 takes 0x7f060137, after material_grey_300 at 0x7f060136.
   */
  public static final int material_grey_50 = 0x7f060137;

  public static final int material_grey_600 = 0x7f060138;

  public static final int material_grey_800 = 0x7f060139;

  public static final int material_grey_850 = 0x7f06013a;

  public static final int material_grey_900 = 0x7f06013b;

  public static final int material_on_background_disabled = 0x7f06013c;

  public static final int material_on_background_emphasis_high_type = 0x7f06013d;

  public static final int material_on_background_emphasis_medium = 0x7f06013e;

  public static final int material_on_primary_disabled = 0x7f06013f;

  public static final int material_on_primary_emphasis_high_type = 0x7f060140;

  public static final int material_on_primary_emphasis_medium = 0x7f060141;

  public static final int material_on_surface_disabled = 0x7f060142;

  public static final int material_on_surface_emphasis_high_type = 0x7f060143;

  public static final int material_on_surface_emphasis_medium = 0x7f060144;

  public static final int material_on_surface_stroke = 0x7f060145;

  public static final int material_slider_active_tick_marks_color = 0x7f060146;

  public static final int material_slider_active_track_color = 0x7f060147;

  public static final int material_slider_halo_color = 0x7f060148;

  public static final int material_slider_inactive_tick_marks_color = 0x7f060149;

  public static final int material_slider_inactive_track_color = 0x7f06014a;

  public static final int material_slider_thumb_color = 0x7f06014b;

  /**
   * The mix_ names come before every mtrl_ name because 'i' precedes 't'. So mix_title_text_color
   * at 0x7f06014e sits directly ahead of mtrl_bottom_nav_colored_item_tint at 0x7f06014f.
   */
  public static final int mix_scene_item_cover = 0x7f06014c;

  public static final int mix_title_bg_color = 0x7f06014d;

  public static final int mix_title_text_color = 0x7f06014e;

  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f06014f;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f060150;

  public static final int mtrl_bottom_nav_item_tint = 0x7f060151;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f060152;

  public static final int mtrl_btn_bg_color_selector = 0x7f060153;

  public static final int mtrl_btn_ripple_color = 0x7f060154;

  public static final int mtrl_btn_stroke_color_selector = 0x7f060155;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060156;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f060157;

  public static final int mtrl_btn_text_color_disabled = 0x7f060158;

  public static final int mtrl_btn_text_color_selector = 0x7f060159;

  public static final int mtrl_btn_transparent_bg_color = 0x7f06015a;

  public static final int mtrl_calendar_item_stroke_color = 0x7f06015b;

  public static final int mtrl_calendar_selected_range = 0x7f06015c;

  public static final int mtrl_card_view_foreground = 0x7f06015d;

  public static final int mtrl_card_view_ripple = 0x7f06015e;

  public static final int mtrl_chip_background_color = 0x7f06015f;

  public static final int mtrl_chip_close_icon_tint = 0x7f060160;

  public static final int mtrl_chip_ripple_color = 0x7f060161;

  public static final int mtrl_chip_surface_color = 0x7f060162;

  public static final int mtrl_chip_text_color = 0x7f060163;

  public static final int mtrl_choice_chip_background_color = 0x7f060164;

  public static final int mtrl_choice_chip_ripple_color = 0x7f060165;

  public static final int mtrl_choice_chip_text_color = 0x7f060166;

  public static final int mtrl_error = 0x7f060167;

  public static final int mtrl_fab_bg_color_selector = 0x7f060168;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f060169;

  public static final int mtrl_fab_ripple_color = 0x7f06016a;

  public static final int mtrl_filled_background_color = 0x7f06016b;

  public static final int mtrl_filled_icon_tint = 0x7f06016c;

  public static final int mtrl_filled_stroke_color = 0x7f06016d;

  public static final int mtrl_indicator_text_color = 0x7f06016e;

  public static final int mtrl_navigation_item_background_color = 0x7f06016f;

  public static final int mtrl_navigation_item_icon_tint = 0x7f060170;

  public static final int mtrl_navigation_item_text_color = 0x7f060171;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060172;

  public static final int mtrl_outlined_icon_tint = 0x7f060173;

  public static final int mtrl_outlined_stroke_color = 0x7f060174;

  public static final int mtrl_popupmenu_overlay_color = 0x7f060175;

  public static final int mtrl_scrim_color = 0x7f060176;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f060177;

  public static final int mtrl_tabs_icon_color_selector = 0x7f060178;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060179;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06017a;

  public static final int mtrl_tabs_ripple_color = 0x7f06017b;

  public static final int mtrl_text_btn_text_color_selector = 0x7f06017c;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f06017d;

  public static final int mtrl_textinput_disabled_color = 0x7f06017e;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06017f;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060180;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060181;

  public static final int notification_action_color_filter = 0x7f060182;

  public static final int notification_icon_bg_color = 0x7f060183;

  public static final int notification_material_background_media_default_color = 0x7f060184;

  /**
   * overlay_dark_thick is a prefix of overlay_dark_thick_before, so it takes the lower value,
   * 0x7f060185, with the longer name following at 0x7f060186.
   */
  public static final int overlay_dark_thick = 0x7f060185;

  public static final int overlay_dark_thick_before = 0x7f060186;

  public static final int overlay_dark_ultrathin = 0x7f060187;

  public static final int overlay_light_thick = 0x7f060188;

  public static final int overlay_light_ultrathin = 0x7f060189;

  public static final int overlay_rest = 0x7f06018a;

  public static final int preference_fallback_accent_color = 0x7f06018b;

  public static final int primary_dark_material_dark = 0x7f06018c;

  public static final int primary_dark_material_light = 0x7f06018d;

  public static final int primary_material_dark = 0x7f06018e;

  public static final int primary_material_light = 0x7f06018f;

  public static final int primary_text_default_material_dark = 0x7f060190;

  public static final int primary_text_default_material_light = 0x7f060191;

  public static final int primary_text_disabled_material_dark = 0x7f060192;

  public static final int primary_text_disabled_material_light = 0x7f060193;

  public static final int radiobutton_themeable_attribute_color = 0x7f060194;

  public static final int recommend_image_placeholder = 0x7f060195;

  public static final int relax_placeholder = 0x7f060196;

  public static final int ripple_material_dark = 0x7f060197;

  public static final int ripple_material_light = 0x7f060198;

  public static final int search_tab = 0x7f060199;

  public static final int secondary_text_default_material_dark = 0x7f06019a;

  public static final int secondary_text_default_material_light = 0x7f06019b;

  public static final int secondary_text_disabled_material_dark = 0x7f06019c;

  public static final int secondary_text_disabled_material_light = 0x7f06019d;

  public static final int selector_color_scroll_tab = 0x7f06019e;

  /**
   * Names keep their exact case, so separator_dark_Non_opaque and separator_light_Non_Opaque must
   * each be looked up as written. A lookup with the other capitalisation would not find the entry.
   */
  public static final int separator_dark_Non_opaque = 0x7f06019f;

  public static final int separator_dark_Opaque = 0x7f0601a0;

  public static final int separator_light_Non_Opaque = 0x7f0601a1;

  public static final int separator_light_Opaque = 0x7f0601a2;

  public static final int sgb_primary = 0x7f0601a3;

  public static final int sgb_secondary = 0x7f0601a4;

  public static final int sleep_story_detail_bg_defalut = 0x7f0601a5;

  /**
   * Used as spelled. The dark set of six takes 0x7f0601a6 to 0x7f0601ab, and the light set follows
   * at 0x7f0601ac to 0x7f0601b1.
   */
  public static final int solid_dart_g1 = 0x7f0601a6;

  public static final int solid_dart_g2 = 0x7f0601a7;

  public static final int solid_dart_g3 = 0x7f0601a8;

  public static final int solid_dart_g4 = 0x7f0601a9;

  public static final int solid_dart_g5 = 0x7f0601aa;

  public static final int solid_dart_g6 = 0x7f0601ab;

  public static final int solid_light_g1 = 0x7f0601ac;

  public static final int solid_light_g2 = 0x7f0601ad;

  public static final int solid_light_g3 = 0x7f0601ae;

  public static final int solid_light_g4 = 0x7f0601af;

  public static final int solid_light_g5 = 0x7f0601b0;

  public static final int solid_light_g6 = 0x7f0601b1;

  public static final int stroke_color_bg_focus_timer_ring = 0x7f0601b2;

  public static final int stroke_color_progress_focus_timer_ring = 0x7f0601b3;

  public static final int switch_thumb_disabled_material_dark = 0x7f0601b4;

  public static final int switch_thumb_disabled_material_light = 0x7f0601b5;

  public static final int switch_thumb_material_dark = 0x7f0601b6;

  public static final int switch_thumb_material_light = 0x7f0601b7;

  public static final int switch_thumb_normal_material_dark = 0x7f0601b8;

  public static final int switch_thumb_normal_material_light = 0x7f0601b9;

  public static final int system_grey3 = 0x7f0601ba;

  public static final int system_grey5 = 0x7f0601bb;

  public static final int system_grey6 = 0x7f0601bc;

  /**
   * Shares the same consecutive numbering as every other field, so it also takes a slot and shifts
   * all later values by one.
   */
  public static final int test_mtrl_calendar_day = 0x7f0601bd;

  public static final int test_mtrl_calendar_day_selected = 0x7f0601be;

  public static final int text_alphabet = 0x7f0601bf;

  public static final int text_color_day = 0x7f0601c0;

  public static final int text_color_home_btn = 0x7f0601c1;

  public static final int text_color_item_int_value_picker_stateful = 0x7f0601c2;

  public static final int text_color_time_picker_dark_stateful = 0x7f0601c3;

  public static final int text_color_time_picker_light_stateful = 0x7f0601c4;

  public static final int text_member_subscribe_light_stateful = 0x7f0601c5;

  public static final int text_summary = 0x7f0601c6;

  public static final int text_title = 0x7f0601c7;

  public static final int tide_blue = 0x7f0601c8;

  public static final int tide_button_stateful = 0x7f0601c9;

  public static final int tide_cyan = 0x7f0601ca;

  public static final int tide_cyan_20 = 0x7f0601cb;

  /**
   * The capitalised colour suffixes, Blue through Yellow, sort before
   * tide_dark_setting_category_color because upper case comes before 's'. That places the two
   * setting colours at 0x7f0601d7 and 0x7f0601d8, after tide_dark_Yellow.
   */
  public static final int tide_dark_Blue = 0x7f0601cc;

  public static final int tide_dark_Cyan = 0x7f0601cd;

  public static final int tide_dark_Gold = 0x7f0601ce;

  public static final int tide_dark_Green = 0x7f0601cf;

  public static final int tide_dark_Indigo = 0x7f0601d0;

  public static final int tide_dark_Orange = 0x7f0601d1;

  public static final int tide_dark_Pink = 0x7f0601d2;

  public static final int tide_dark_Purple = 0x7f0601d3;

  public static final int tide_dark_Red = 0x7f0601d4;

  public static final int tide_dark_Teal = 0x7f0601d5;

  public static final int tide_dark_Yellow = 0x7f0601d6;

  public static final int tide_dark_setting_category_color = 0x7f0601d7;

  public static final int tide_dark_setting_color = 0x7f0601d8;

  public static final int tide_green = 0x7f0601d9;

  public static final int tide_indigo = 0x7f0601da;

  public static final int tide_light_Blue = 0x7f0601db;

  public static final int tide_light_Cyan = 0x7f0601dc;

  public static final int tide_light_Gold = 0x7f0601dd;

  public static final int tide_light_Green = 0x7f0601de;

  public static final int tide_light_Indigo = 0x7f0601df;

  public static final int tide_light_Orange = 0x7f0601e0;

  public static final int tide_light_Pink = 0x7f0601e1;

  public static final int tide_light_Purple = 0x7f0601e2;

  public static final int tide_light_Red = 0x7f0601e3;

  public static final int tide_light_Teal = 0x7f0601e4;

  public static final int tide_light_Yellow = 0x7f0601e5;

  public static final int tide_mine_message_dot_color = 0x7f0601e6;

  public static final int tide_orange = 0x7f0601e7;

  public static final int tide_pink = 0x7f0601e8;

  public static final int tide_primary_text_dark = 0x7f0601e9;

  /**
   * Each plain text colour is directly followed by its _stateful name, one higher. Here
   * tide_primary_text_dark is 0x7f0601e9 and this field is 0x7f0601ea. Choosing between the two
   * picks a different identifier, and each must be resolved separately.
   */
  public static final int tide_primary_text_dark_stateful = 0x7f0601ea;

  public static final int tide_primary_text_light = 0x7f0601eb;

  public static final int tide_primary_text_light_stateful = 0x7f0601ec;

  public static final int tide_quaternary_text_dark = 0x7f0601ed;

  public static final int tide_quaternary_text_dark_stateful = 0x7f0601ee;

  public static final int tide_quaternary_text_light = 0x7f0601ef;

  public static final int tide_quaternary_text_light_stateful = 0x7f0601f0;

  public static final int tide_quinary_text_dark = 0x7f0601f1;

  public static final int tide_quinary_text_dark_stateful = 0x7f0601f2;

  public static final int tide_quinary_text_light = 0x7f0601f3;

  public static final int tide_quinary_text_light_stateful = 0x7f0601f4;

  public static final int tide_red = 0x7f0601f5;

  public static final int tide_secondary_text_dark = 0x7f0601f6;

  public static final int tide_secondary_text_dark_stateful = 0x7f0601f7;

  public static final int tide_secondary_text_light = 0x7f0601f8;

  public static final int tide_secondary_text_light_stateful = 0x7f0601f9;

  public static final int tide_senary_text_dark = 0x7f0601fa;

  public static final int tide_senary_text_dark_stateful = 0x7f0601fb;

  public static final int tide_senary_text_light = 0x7f0601fc;

  public static final int tide_senary_text_light_stateful = 0x7f0601fd;

  public static final int tide_tertiary_text_dark = 0x7f0601fe;

  public static final int tide_tertiary_text_dark_stateful = 0x7f0601ff;

  public static final int tide_tertiary_text_light = 0x7f060200;

  public static final int tide_tertiary_text_light_stateful = 0x7f060201;

  public static final int tide_yellow = 0x7f060202;

  public static final int tooltip_background_dark = 0x7f060203;

  public static final int tooltip_background_light = 0x7f060204;

  /**
   * Like every field here, this is an identifier to resolve, not a colour value. Passing
   * 0x7f060205 straight to an API that expects an ARGB int would use that number as the colour
   * itself.
   */
  public static final int transparent = 0x7f060205;

  public static final int upsdk_blue_text_007dff = 0x7f060206;

  public static final int upsdk_category_button_select_pressed = 0x7f060207;

  public static final int upsdk_white = 0x7f060208;

  public static final int vip_expired_color = 0x7f060209;

  public static final int vip_text_color = 0x7f06020a;

  /**
   * Character order puts the alpha steps as 0, 100, 15, 25. So white_alpha_100 takes 0x7f06020c,
   * ahead of white_alpha_15 at 0x7f06020d.
   */
  public static final int white_alpha_0 = 0x7f06020b;

  public static final int white_alpha_100 = 0x7f06020c;

  public static final int white_alpha_15 = 0x7f06020d;

  /**
   * The highest value in the class, 0x7f06020e, entry 526. A new name sorting after white_alpha_25
   * would take 0x7f06020f without moving any existing value.
   */
  public static final int white_alpha_25 = 0x7f06020e;
}

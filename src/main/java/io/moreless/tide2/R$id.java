/*
 * Gives each of 1798 names its own fixed int value, so other code can pass identifiers around and
 * compare them as plain numbers instead of strings. The values start at 2131361792 for ALT and
 * rise by exactly one per constant down to 2131363589 for zero_corner_chip. Declaration order,
 * name order and value order therefore match, and no two names share a value. Nothing here
 * computes anything or holds changing state: every member is a compile-time constant read directly
 * by the code that names it.
 */
package io.moreless.tide2;

/**
 * Declared final and given only a private constructor, so it cannot be subclassed and its members
 * are reached statically, as R$id.name. The dollar sign is a legal Java identifier character. It
 * is also how the compiler spells the binary name of a member class id nested in a class R. A
 * nested class like that in this package would need the same class file name, R$id, and could not
 * live beside this one.
 */
public final class R$id {
  /**
   * Each field is static, final and set from a constant expression, so the Java compiler copies
   * its value into every class that reads it. If a value here changes, callers that were already
   * compiled keep the old number until they are compiled again. The same rule lets any of these
   * names serve as a case label in a switch. ALT has the lowest value. Every later constant equals
   * this base plus its position in the listing, counting ALT as position 0.
   */
  public static final int ALT = 2131361792;

  /**
   * BOTTOM_END and bottomEnd further down are separate constants, 2131361793 and 2131362013, which
   * are 220 apart. Java names are case-sensitive, so typing the other spelling still compiles but
   * refers to a different identifier, and nothing flags the mix-up.
   */
  public static final int BOTTOM_END = 2131361793;

  /**
   * BOTTOM_START (2131361794) pairs in the same way with bottomStart (2131362019). Code that
   * matches on one of them never matches a value taken from the other.
   */
  public static final int BOTTOM_START = 2131361794;

  /**
   * Names are ordered by character code, not by a case-insensitive alphabet. BOTTOM_START comes
   * before BaseQuickAdapter_databinding_support because the second letters compare as 'O' (79)
   * against 'a' (97). The four BaseQuickAdapter_ names hold the consecutive values 2131361795 to
   * 2131361798.
   */
  public static final int BaseQuickAdapter_databinding_support = 2131361795;

  public static final int BaseQuickAdapter_dragging_support = 2131361796;

  public static final int BaseQuickAdapter_swiping_support = 2131361797;

  public static final int BaseQuickAdapter_viewholder_support = 2131361798;

  /**
   * CTRL sorts ahead of CropOverlayView because 'T' (84) is lower than 'r' (114), even though a
   * dictionary would put "Crop" first.
   */
  public static final int CTRL = 2131361799;

  /**
   * Every name that starts with an uppercase letter sorts before every name that starts with a
   * lowercase one. So CropOverlayView (2131361800) lies 348 places before cropImageView
   * (2131362148), and the two are not neighbours in value.
   */
  public static final int CropOverlayView = 2131361800;

  public static final int CropProgressBar = 2131361801;

  public static final int FUNCTION = 2131361802;

  /**
   * ImageView_image (2131361803) and image_view (2131362496) are unrelated constants 693 apart. A
   * search that ignores case and underscores would mix them up.
   */
  public static final int ImageView_image = 2131361803;

  public static final int META = 2131361804;

  public static final int NO_DEBUG = 2131361805;

  /**
   * SHIFT precedes SHOW_ALL because 'I' (73) is below 'O' (79). SHOW_ALL, SHOW_PATH and
   * SHOW_PROGRESS then take the consecutive values 2131361807 to 2131361809.
   */
  public static final int SHIFT = 2131361806;

  public static final int SHOW_ALL = 2131361807;

  public static final int SHOW_PATH = 2131361808;

  public static final int SHOW_PROGRESS = 2131361809;

  public static final int SYM = 2131361810;

  /**
   * TOP_END (2131361811) differs from topEnd (2131363338) by 1527. TOP_START (2131361812) differs
   * from topStart (2131363342) by 1530. Each spelling is its own identifier.
   */
  public static final int TOP_END = 2131361811;

  public static final int TOP_START = 2131361812;

  /**
   * aSleepTitleTv opens the lowercase run at position 21. The 21 constants before it, ALT through
   * TOP_START, are exactly those whose names start with an uppercase letter. It precedes
   * aboutAppName because 'S' (83) is lower than 'b' (98).
   */
  public static final int aSleepTitleTv = 2131361813;

  public static final int aboutAppName = 2131361814;

  public static final int aboutAppVersion = 2131361815;

  public static final int aboutBottomActions = 2131361816;

  public static final int aboutLargeIcon = 2131361817;

  public static final int aboutMadeBy = 2131361818;

  public static final int aboutMembershipAgreement = 2131361819;

  public static final int aboutPrivacyPolicy = 2131361820;

  public static final int aboutRestorePurchase = 2131361821;

  public static final int aboutTermsOfServices = 2131361822;

  public static final int above = 2131361823;

  public static final int aboveCenter = 2131361824;

  public static final int accelerate = 2131361825;

  /**
   * accessibility_action_clickable_span sorts before the custom-action series because "action_"
   * beats "custom_" at 'a' against 'c'. That puts it directly below accessibility_custom_action_0
   * (2131361827).
   */
  public static final int accessibility_action_clickable_span = 2131361826;

  /**
   * The 32 accessibility_custom_action_ constants are ordered as text, not as numbers: _1 is
   * followed by _10 through _19, then _2, _20 and so on. Adding n to the value of _0 works only
   * for n = 0 and n = 1. For n = 2 the sum is 2131361829, which is _10, while _2 is 2131361839.
   * Code that needs the nth of these must list the names in an explicit array rather than use
   * arithmetic.
   */
  public static final int accessibility_custom_action_0 = 2131361827;

  public static final int accessibility_custom_action_1 = 2131361828;

  public static final int accessibility_custom_action_10 = 2131361829;

  public static final int accessibility_custom_action_11 = 2131361830;

  public static final int accessibility_custom_action_12 = 2131361831;

  public static final int accessibility_custom_action_13 = 2131361832;

  public static final int accessibility_custom_action_14 = 2131361833;

  public static final int accessibility_custom_action_15 = 2131361834;

  public static final int accessibility_custom_action_16 = 2131361835;

  public static final int accessibility_custom_action_17 = 2131361836;

  public static final int accessibility_custom_action_18 = 2131361837;

  public static final int accessibility_custom_action_19 = 2131361838;

  public static final int accessibility_custom_action_2 = 2131361839;

  public static final int accessibility_custom_action_20 = 2131361840;

  public static final int accessibility_custom_action_21 = 2131361841;

  public static final int accessibility_custom_action_22 = 2131361842;

  public static final int accessibility_custom_action_23 = 2131361843;

  public static final int accessibility_custom_action_24 = 2131361844;

  public static final int accessibility_custom_action_25 = 2131361845;

  public static final int accessibility_custom_action_26 = 2131361846;

  public static final int accessibility_custom_action_27 = 2131361847;

  public static final int accessibility_custom_action_28 = 2131361848;

  public static final int accessibility_custom_action_29 = 2131361849;

  /**
   * _3 comes straight after _29 (2131361849). The single digits 3 to 9 each follow their own tens
   * group, so _3 holds 2131361850 and not _0 plus three.
   */
  public static final int accessibility_custom_action_3 = 2131361850;

  public static final int accessibility_custom_action_30 = 2131361851;

  public static final int accessibility_custom_action_31 = 2131361852;

  public static final int accessibility_custom_action_4 = 2131361853;

  public static final int accessibility_custom_action_5 = 2131361854;

  public static final int accessibility_custom_action_6 = 2131361855;

  public static final int accessibility_custom_action_7 = 2131361856;

  public static final int accessibility_custom_action_8 = 2131361857;

  /**
   * _9 closes the series at 2131361858, 31 above _0. The block spans exactly 32 consecutive
   * values, so any value from 2131361827 to 2131361858 belongs to one of these names, but only a
   * lookup by name gives the matching index.
   */
  public static final int accessibility_custom_action_9 = 2131361858;

  /**
   * achievement_finish_text and achievemnet_notice_view are used here as spelled, with the letters
   * of the second word in different orders. A text search for one spelling does not find the
   * other.
   */
  public static final int achievement_finish_text = 2131361859;

  public static final int achievemnet_notice_view = 2131361860;

  public static final int action = 2131361861;

  /**
   * Four names starting with "action" show the ordering rule in full. The bare word action
   * (2131361861) comes first, because a name that is a prefix of another sorts first. Then action0
   * follows, then actionCalenderMenu, then action_bar (2131361864), since digits (48 and up) sort
   * below uppercase letters (65 and up), which sort below the underscore (95).
   */
  public static final int action0 = 2131361862;

  public static final int actionCalenderMenu = 2131361863;

  public static final int action_bar = 2131361864;

  public static final int action_bar_activity_content = 2131361865;

  public static final int action_bar_container = 2131361866;

  public static final int action_bar_root = 2131361867;

  public static final int action_bar_spinner = 2131361868;

  public static final int action_bar_subtitle = 2131361869;

  public static final int action_bar_title = 2131361870;

  public static final int action_container = 2131361871;

  public static final int action_context_bar = 2131361872;

  public static final int action_divider = 2131361873;

  public static final int action_image = 2131361874;

  public static final int action_menu_divider = 2131361875;

  public static final int action_menu_presenter = 2131361876;

  public static final int action_mode_bar = 2131361877;

  public static final int action_mode_bar_stub = 2131361878;

  public static final int action_mode_close_button = 2131361879;

  public static final int action_text = 2131361880;

  public static final int actions = 2131361881;

  public static final int activity_chooser_view_content = 2131361882;

  public static final int adLayers = 2131361883;

  public static final int add = 2131361884;

  public static final int add_reminder = 2131361885;

  public static final int adjust_height = 2131361886;

  public static final int adjust_width = 2131361887;

  public static final int agreement = 2131361888;

  public static final int alarmContent = 2131361889;

  public static final int alarmHint = 2131361890;

  public static final int alarmIcon = 2131361891;

  public static final int alarmMessage = 2131361892;

  public static final int alarmNegativeAction = 2131361893;

  public static final int alarmPicker = 2131361894;

  public static final int alarmPositiveAction = 2131361895;

  /**
   * albumCover (2131361896) and album_cover (2131361910) are two identifiers 14 apart. Swapping
   * one for the other compiles cleanly and refers to a different element.
   */
  public static final int albumCover = 2131361896;

  public static final int albumDescription = 2131361897;

  public static final int albumDurationDesc = 2131361898;

  public static final int albumFragmentContent = 2131361899;

  public static final int albumHeaderContent = 2131361900;

  public static final int albumHost = 2131361901;

  /**
   * albumName (2131361902) and album_name (2131361917) likewise differ, here by 15. Each spelling
   * has to be used wherever its own number is expected.
   */
  public static final int albumName = 2131361902;

  public static final int albumPrimaryAction = 2131361903;

  public static final int albumProgress = 2131361904;

  public static final int albumScene = 2131361905;

  public static final int albumSubtitle = 2131361906;

  public static final int albumSummary = 2131361907;

  /**
   * albumTags comes before album_banner_bg, at 2131361908 against 2131361909, because 'T' (84)
   * sorts below '_' (95). All camel-case album names therefore come before all album_ names.
   */
  public static final int albumTags = 2131361908;

  public static final int album_banner_bg = 2131361909;

  public static final int album_cover = 2131361910;

  public static final int album_desc = 2131361911;

  public static final int album_desc_placeholder = 2131361912;

  public static final int album_gradient_mask = 2131361913;

  public static final int album_hot_topic_cover = 2131361914;

  public static final int album_hot_topic_mask = 2131361915;

  public static final int album_mask = 2131361916;

  public static final int album_name = 2131361917;

  public static final int album_name_placeholder = 2131361918;

  public static final int album_tag = 2131361919;

  public static final int alertCardView = 2131361920;

  public static final int alertClose = 2131361921;

  public static final int alertMessage = 2131361922;

  public static final int alertNegative = 2131361923;

  public static final int alertPositive = 2131361924;

  public static final int alertTitle = 2131361925;

  public static final int alignBounds = 2131361926;

  public static final int alignMargins = 2131361927;

  public static final int aligned = 2131361928;

  public static final int all = 2131361929;

  public static final int allsize_textview = 2131361930;

  public static final int alphabetListView = 2131361931;

  public static final int always = 2131361932;

  public static final int amPmToggle = 2131361933;

  public static final int animateToEnd = 2131361934;

  public static final int animateToStart = 2131361935;

  public static final int announcementBanner = 2131361936;

  public static final int announcementButton = 2131361937;

  public static final int announcementButtonDivider = 2131361938;

  public static final int announcementCardSizeHolder = 2131361939;

  public static final int announcementCardView = 2131361940;

  public static final int announcementClose = 2131361941;

  public static final int announcementPager = 2131361942;

  public static final int announcementPagerIndicator = 2131361943;

  public static final int announcementPicture = 2131361944;

  public static final int announcementSummary = 2131361945;

  public static final int announcementSummaryContainer = 2131361946;

  public static final int announcementTitle = 2131361947;

  public static final int appBarLayout = 2131361948;

  /**
   * appEntry0 through appEntry5 hold six consecutive values, 2131361949 to 2131361954. Their
   * single-digit suffixes sort like numbers, so appEntry0 + n equals appEntryn for n from 0 to 5.
   * At n = 6 the sum reaches appIcon (2131361955), so any index must stay within 0 to 5.
   */
  public static final int appEntry0 = 2131361949;

  public static final int appEntry1 = 2131361950;

  public static final int appEntry2 = 2131361951;

  public static final int appEntry3 = 2131361952;

  public static final int appEntry4 = 2131361953;

  public static final int appEntry5 = 2131361954;

  /**
   * appIcon (2131361955) and app_icon (2131361957) are two apart. appName (2131361956) and
   * app_name (2131361958) sit between and beside them. The camel and underscore spellings
   * alternate in value, so a one-letter slip lands on a neighbouring, unrelated identifier.
   */
  public static final int appIcon = 2131361955;

  public static final int appName = 2131361956;

  public static final int app_icon = 2131361957;

  public static final int app_name = 2131361958;

  public static final int app_summary = 2131361959;

  public static final int appsize_textview = 2131361960;

  public static final int arc = 2131361961;

  public static final int articleImage = 2131361962;

  public static final int articleItem = 2131361963;

  public static final int articleTag = 2131361964;

  public static final int articleTitle = 2131361965;

  public static final int asConfigured = 2131361966;

  public static final int ascending = 2131361967;

  public static final int async = 2131361968;

  public static final int authorEndBarrier = 2131361969;

  public static final int authorView = 2131361970;

  public static final int auto = 2131361971;

  public static final int autoComplete = 2131361972;

  public static final int autoCompleteToEnd = 2131361973;

  public static final int autoCompleteToStart = 2131361974;

  public static final int automatic = 2131361975;

  public static final int avatarIv = 2131361976;

  public static final int avatarsCl = 2131361977;

  public static final int avatars_w_24 = 2131361978;

  public static final int avatars_w_48 = 2131361979;

  public static final int awakeNumTv = 2131361980;

  public static final int awakeTitleTv = 2131361981;

  public static final int back_today = 2131361982;

  public static final int background = 2131361983;

  public static final int bannerBackground = 2131361984;

  public static final int bannerContainer = 2131361985;

  public static final int bannerContent = 2131361986;

  public static final int bannerHost = 2131361987;

  public static final int bannerIcon = 2131361988;

  public static final int bannerImage = 2131361989;

  public static final int bannerPlaceHolderSummary = 2131361990;

  public static final int bannerPlaceHolderTitle = 2131361991;

  public static final int bannerStatusBarSpace = 2131361992;

  public static final int bannerSummary = 2131361993;

  public static final int bannerTag = 2131361994;

  public static final int bannerTitle = 2131361995;

  public static final int bannerToolbar = 2131361996;

  public static final int bannerToolbarSpace = 2131361997;

  public static final int bannersPager = 2131361998;

  public static final int bannersPagerIndicator = 2131361999;

  public static final int barrier = 2131362000;

  public static final int baseline = 2131362001;

  public static final int beginOnFirstDraw = 2131362002;

  public static final int beginning = 2131362003;

  public static final int below = 2131362004;

  public static final int belowCenter = 2131362005;

  public static final int bgImageView = 2131362006;

  public static final int bgImageViewMask = 2131362007;

  public static final int blocking = 2131362008;

  public static final int bottom = 2131362009;

  public static final int bottomBarGuideline = 2131362010;

  public static final int bottomCenter = 2131362011;

  public static final int bottomDaily = 2131362012;

  public static final int bottomEnd = 2131362013;

  public static final int bottomItems = 2131362014;

  public static final int bottomLabel = 2131362015;

  public static final int bottomLeft = 2131362016;

  /**
   * bottomLine (2131362017) and bottom_line (2131362020) are distinct, three places apart. The
   * three names between them start with "bottomR" or "bottomS" and sort before the underscore.
   */
  public static final int bottomLine = 2131362017;

  public static final int bottomRight = 2131362018;

  public static final int bottomStart = 2131362019;

  public static final int bottom_line = 2131362020;

  public static final int bottom_to_top = 2131362021;

  public static final int bounce = 2131362022;

  public static final int box_count = 2131362023;

  public static final int breathBegin = 2131362024;

  public static final int breathBubble = 2131362025;

  public static final int breathCard = 2131362026;

  public static final int breathContainerLayout = 2131362027;

  public static final int breathContentTv = 2131362028;

  public static final int breathCountLabel = 2131362029;

  public static final int breathCountdown = 2131362030;

  public static final int breathEnd = 2131362031;

  public static final int breathGuideContainer = 2131362032;

  public static final int breathGuideLabel = 2131362033;

  public static final int breathIntroduction = 2131362034;

  public static final int breathModeBubble = 2131362035;

  public static final int breathModeContainer = 2131362036;

  public static final int breathModeSubtitle = 2131362037;

  public static final int breathModeTitleTv = 2131362038;

  public static final int breathModeTv = 2131362039;

  public static final int breathParticles = 2131362040;

  public static final int breathTimeNumTv = 2131362041;

  public static final int breathTimeTitleTv = 2131362042;

  public static final int breathTodayNumTv = 2131362043;

  public static final int breathTodayTitleTv = 2131362044;

  public static final int browser_actions_header_text = 2131362045;

  public static final int browser_actions_menu_item_icon = 2131362046;

  public static final int browser_actions_menu_item_text = 2131362047;

  public static final int browser_actions_menu_items = 2131362048;

  public static final int browser_actions_menu_view = 2131362049;

  public static final int btn_announce_force = 2131362050;

  public static final int btn_clear_cache = 2131362051;

  public static final int btn_reload = 2131362052;

  public static final int btn_show_announce = 2131362053;

  public static final int button = 2131362054;

  public static final int buttonPanel = 2131362055;

  public static final int cache_measures = 2131362056;

  public static final int calendarLayout = 2131362057;

  public static final int calendarStatusBarSpace = 2131362058;

  public static final int calendarViewPager = 2131362059;

  /**
   * cancelButton (2131362060) and cancel_button (2131362063) are separate constants. The same
   * holds for confirmButton and confirm_button further down.
   */
  public static final int cancelButton = 2131362060;

  public static final int cancel_action = 2131362061;

  public static final int cancel_bg = 2131362062;

  public static final int cancel_button = 2131362063;

  public static final int cancel_imageview = 2131362064;

  public static final int cancellationLogo = 2131362065;

  public static final int cardPlaceHolder = 2131362066;

  public static final int cardSubtitle = 2131362067;

  public static final int cardTitle = 2131362068;

  /**
   * cardView (2131362069) and card_view (2131362071) differ by two, with cardViewIv between them.
   * "cardView" is a prefix of "cardViewIv", so the shorter name comes first.
   */
  public static final int cardView = 2131362069;

  public static final int cardViewIv = 2131362070;

  public static final int card_view = 2131362071;

  public static final int cb_no_again = 2131362072;

  public static final int cc_focus = 2131362073;

  public static final int cc_sleep = 2131362074;

  public static final int center = 2131362075;

  public static final int centerCrop = 2131362076;

  /**
   * centerHorizontal (2131362077) and center_horizontal (2131362080) are different identifiers, as
   * are centerVertical (2131362079) and center_vertical (2131362081). The underscore forms sort
   * after all the camel-case forms that start with "center".
   */
  public static final int centerHorizontal = 2131362077;

  public static final int centerInside = 2131362078;

  public static final int centerVertical = 2131362079;

  public static final int center_horizontal = 2131362080;

  public static final int center_vertical = 2131362081;

  public static final int chain = 2131362082;

  public static final int chains = 2131362083;

  /**
   * changeBtn (2131362084) and changeBtn2 (2131362085) are adjacent. The name without a suffix
   * comes first because it is a prefix of the other.
   */
  public static final int changeBtn = 2131362084;

  public static final int changeBtn2 = 2131362085;

  public static final int checkTv = 2131362086;

  public static final int checkbox = 2131362087;

  public static final int checked = 2131362088;

  /**
   * chip (2131362089) comes first, then chip1 to chip3 at 2131362090 to 2131362092, then
   * chip_group at 2131362093. chip + n is chipn only for n = 1 to 3. Adding 4 gives chip_group.
   */
  public static final int chip = 2131362089;

  public static final int chip1 = 2131362090;

  public static final int chip2 = 2131362091;

  public static final int chip3 = 2131362092;

  public static final int chip_group = 2131362093;

  public static final int chronometer = 2131362094;

  public static final int circle = 2131362095;

  public static final int cl_button = 2131362096;

  public static final int cl_daily = 2131362097;

  public static final int cl_favorite_daily = 2131362098;

  public static final int cl_favorite_date = 2131362099;

  public static final int cl_like_root = 2131362100;

  public static final int cl_root = 2131362101;

  public static final int cl_selected_scene = 2131362102;

  public static final int cl_sleepstory_container = 2131362103;

  public static final int classicPreview = 2131362104;

  public static final int classicPreviewContainer = 2131362105;

  public static final int clear_text = 2131362106;

  public static final int clip_horizontal = 2131362107;

  public static final int clip_vertical = 2131362108;

  public static final int closeButton = 2131362109;

  /**
   * codeEdt1 to codeEdt4 are consecutive, 2131362110 to 2131362113, so codeEdt1 + 3 is codeEdt4.
   * Adding 4 gives collapseActionView (2131362114), so an index over these four must stay within 0
   * to 3.
   */
  public static final int codeEdt1 = 2131362110;

  public static final int codeEdt2 = 2131362111;

  public static final int codeEdt3 = 2131362112;

  public static final int codeEdt4 = 2131362113;

  public static final int collapseActionView = 2131362114;

  public static final int collapsingToolbarLayout = 2131362115;

  public static final int colonLabel = 2131362116;

  public static final int color = 2131362117;

  public static final int colorSelectedBg = 2131362118;

  public static final int column = 2131362119;

  public static final int column_reverse = 2131362120;

  /**
   * The ten names that start with com_ form one unbroken run, 2131362121 to 2131362130. They are
   * ordered by the text after the prefix, which puts body_frame first and the tooltip entries
   * last.
   */
  public static final int com_facebook_body_frame = 2131362121;

  public static final int com_facebook_button_xout = 2131362122;

  public static final int com_facebook_device_auth_instructions = 2131362123;

  public static final int com_facebook_fragment_container = 2131362124;

  public static final int com_facebook_login_fragment_progress_bar = 2131362125;

  public static final int com_facebook_smart_instructions_0 = 2131362126;

  public static final int com_facebook_smart_instructions_or = 2131362127;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131362128;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131362129;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131362130;

  /**
   * confirmButton (2131362131) and confirm_button (2131362134) are two different identifiers.
   * Between them sit confirmPswEdt and confirmPswEdtLayout, which also sort before the underscore.
   */
  public static final int confirmButton = 2131362131;

  public static final int confirmPswEdt = 2131362132;

  public static final int confirmPswEdtLayout = 2131362133;

  public static final int confirm_button = 2131362134;

  public static final int confirmation_code = 2131362135;

  public static final int container = 2131362136;

  public static final int content = 2131362137;

  public static final int contentInputLayout = 2131362138;

  public static final int contentPanel = 2131362139;

  public static final int content_layout = 2131362140;

  public static final int content_textview = 2131362141;

  public static final int coordinator = 2131362142;

  public static final int cos = 2131362143;

  public static final int countDownTv = 2131362144;

  public static final int countryRecyclerView = 2131362145;

  public static final int countryTv = 2131362146;

  public static final int creator_name = 2131362147;

  public static final int cropImageView = 2131362148;

  public static final int crop_image_menu_crop = 2131362149;

  public static final int crop_image_menu_flip = 2131362150;

  public static final int crop_image_menu_flip_horizontally = 2131362151;

  public static final int crop_image_menu_flip_vertically = 2131362152;

  public static final int crop_image_menu_rotate_left = 2131362153;

  public static final int crop_image_menu_rotate_right = 2131362154;

  public static final int currentTagBg = 2131362155;

  public static final int currentTagBgShadow = 2131362156;

  public static final int currentTagIcon = 2131362157;

  public static final int cursorView = 2131362158;

  public static final int custom = 2131362159;

  public static final int customPanel = 2131362160;

  public static final int cut = 2131362161;

  public static final int cutoutTop = 2131362162;

  public static final int cv_dismiss = 2131362163;

  public static final int dailyCalendarToolbar = 2131362164;

  public static final int dailyNoteContainer = 2131362165;

  /**
   * dailyNoteContent (2131362166) and daily_note_content (2131362174) are eight apart and are not
   * interchangeable. The same holds for the other daily camel-case and underscore names in this
   * area.
   */
  public static final int dailyNoteContent = 2131362166;

  public static final int dailyNoteNavigationBarSpace = 2131362167;

  public static final int dailyNotePage = 2131362168;

  public static final int dailyNoteStatusBarSpace = 2131362169;

  public static final int dailyPicIv = 2131362170;

  public static final int dailyShareBtn = 2131362171;

  public static final int dailyToolbar = 2131362172;

  public static final int daily_cover = 2131362173;

  public static final int daily_note_content = 2131362174;

  public static final int daily_note_title = 2131362175;

  public static final int daily_pic_bg = 2131362176;

  public static final int dark = 2131362177;

  public static final int dataBinding = 2131362178;

  public static final int dateOfMonthTv = 2131362179;

  public static final int dateOfWeekTv = 2131362180;

  public static final int datePicker = 2131362181;

  public static final int dateTv = 2131362182;

  public static final int date_picker_actions = 2131362183;

  public static final int dayPicker = 2131362184;

  public static final int dayTv = 2131362185;

  public static final int dayUnit = 2131362186;

  public static final int dc_breath = 2131362187;

  public static final int dc_medititaion = 2131362188;

  public static final int decelerate = 2131362189;

  public static final int decelerateAndComplete = 2131362190;

  public static final int decor_content_parent = 2131362191;

  public static final int deepSleepNumTv = 2131362192;

  public static final int deepSleepTitleTv = 2131362193;

  public static final int default_activity_button = 2131362194;

  public static final int deltaRelative = 2131362195;

  public static final int dependency_ordering = 2131362196;

  public static final int descending = 2131362197;

  public static final int design_bottom_sheet = 2131362198;

  public static final int design_menu_item_action_area = 2131362199;

  public static final int design_menu_item_action_area_stub = 2131362200;

  public static final int design_menu_item_text = 2131362201;

  public static final int design_navigation_view = 2131362202;

  public static final int dialogDesc = 2131362203;

  public static final int dialogHour = 2131362204;

  public static final int dialogIcon = 2131362205;

  public static final int dialogInfo = 2131362206;

  public static final int dialogLeftBtn = 2131362207;

  public static final int dialogMeridiem = 2131362208;

  public static final int dialogMinute = 2131362209;

  public static final int dialogRightBtn = 2131362210;

  public static final int dialogSingleBtn = 2131362211;

  public static final int dialogTime = 2131362212;

  public static final int dialogTitle = 2131362213;

  public static final int dialogTitleView = 2131362214;

  public static final int dialog_button = 2131362215;

  public static final int diaryReportCard = 2131362216;

  public static final int dimensions = 2131362217;

  public static final int direct = 2131362218;

  public static final int disableHome = 2131362219;

  public static final int disablePostScroll = 2131362220;

  public static final int disableScroll = 2131362221;

  public static final int display_always = 2131362222;

  public static final int divider = 2131362223;

  public static final int downloadAction = 2131362224;

  public static final int downloadOnAppStoreIv = 2131362225;

  public static final int downloadProgress = 2131362226;

  public static final int downloadProgressBar = 2131362227;

  public static final int download_info_progress = 2131362228;

  public static final int downloaded_count = 2131362229;

  /**
   * The six drag names run Down, End, Left, Right, Start, Up, from 2131362230 to 2131362235. They
   * follow the alphabet, not screen geometry, so opposite directions are not neighbours: dragLeft
   * and dragRight are adjacent, but dragUp and dragDown are five apart.
   */
  public static final int dragDown = 2131362230;

  public static final int dragEnd = 2131362231;

  public static final int dragLeft = 2131362232;

  public static final int dragRight = 2131362233;

  public static final int dragStart = 2131362234;

  public static final int dragUp = 2131362235;

  public static final int drop = 2131362236;

  public static final int dropdown_menu = 2131362237;

  public static final int ds_toolbar = 2131362238;

  public static final int durationPicker = 2131362239;

  public static final int durationPickerContainer = 2131362240;

  public static final int durationPickerParentContainer = 2131362241;

  public static final int easeIn = 2131362242;

  public static final int easeInOut = 2131362243;

  public static final int easeOut = 2131362244;

  public static final int edit_query = 2131362245;

  /**
   * emailEdit (2131362246) and emailEdt (2131362247) differ by one letter and by one in value.
   * Choosing the wrong one gives the neighbouring identifier, and the compiler does not complain.
   */
  public static final int emailEdit = 2131362246;

  public static final int emailEdt = 2131362247;

  public static final int emailInputLayout = 2131362248;

  public static final int emailLayout = 2131362249;

  public static final int emailTv = 2131362250;

  public static final int emptyGroup = 2131362251;

  public static final int emptyView = 2131362252;

  public static final int empty_view_4_start = 2131362253;

  public static final int enableToggle = 2131362254;

  public static final int enable_service_text = 2131362255;

  public static final int end = 2131362256;

  public static final int endDot = 2131362257;

  public static final int endLineLeft = 2131362258;

  public static final int endLineRight = 2131362259;

  public static final int endProgress = 2131362260;

  public static final int end_group = 2131362261;

  public static final int end_padder = 2131362262;

  public static final int enterAlways = 2131362263;

  public static final int enterAlwaysCollapsed = 2131362264;

  public static final int entryItemClickView = 2131362265;

  public static final int entryLabel = 2131362266;

  public static final int entrySummary = 2131362267;

  public static final int errorReload = 2131362268;

  public static final int errorTv = 2131362269;

  public static final int etTagName = 2131362270;

  public static final int et_name = 2131362271;

  public static final int et_search = 2131362272;

  public static final int exitUntilCollapsed = 2131362273;

  public static final int expand_activities_button = 2131362274;

  public static final int expanded_menu = 2131362275;

  public static final int exploreAlbums = 2131362276;

  public static final int exploreSleeps = 2131362277;

  public static final int explore_daily_cl = 2131362278;

  /**
   * The eleven extra_tag_ names occupy the unbroken range 2131362279 to 2131362289. Each is its
   * own distinct int, so two uses that rely on different names here never share a value.
   */
  public static final int extra_tag_album_disc_rotation_animation = 2131362279;

  public static final int extra_tag_binding_page_change_listener = 2131362280;

  public static final int extra_tag_binding_size_change_listener = 2131362281;

  public static final int extra_tag_current_animator = 2131362282;

  public static final int extra_tag_diary_section = 2131362283;

  public static final int extra_tag_last_bound_position = 2131362284;

  public static final int extra_tag_market_page_indicator = 2131362285;

  public static final int extra_tag_market_page_scrim = 2131362286;

  public static final int extra_tag_translate_z_animator = 2131362287;

  public static final int extra_tag_view_foreground_compat = 2131362288;

  public static final int extra_tag_view_onscrollchangelisteners = 2131362289;

  public static final int fade = 2131362290;

  public static final int failStatus = 2131362291;

  public static final int faqLayout = 2131362292;

  public static final int favoriteButton = 2131362293;

  public static final int fcv = 2131362294;

  public static final int featurePreview = 2131362295;

  public static final int featurePreviewContainer = 2131362296;

  public static final int feedbackContentEdit = 2131362297;

  public static final int feedbackEmail = 2131362298;

  public static final int festivalLabel = 2131362299;

  public static final int fill = 2131362300;

  public static final int fill_horizontal = 2131362301;

  public static final int fill_vertical = 2131362302;

  public static final int filled = 2131362303;

  public static final int fitCenter = 2131362304;

  public static final int fitToContents = 2131362305;

  public static final int fixed = 2131362306;

  /**
   * The 64 names that start with fl_ form one unbroken run of values, from 2131362307 for fl_ad to
   * 2131362370 for fl_volume. Within the run the order is by the text after the prefix, so fl_home
   * comes before fl_home_button, which comes before fl_home_page_container.
   */
  public static final int fl_ad = 2131362307;

  public static final int fl_alarm = 2131362308;

  public static final int fl_alarm_root = 2131362309;

  public static final int fl_bottom_alarm = 2131362310;

  public static final int fl_bottom_container = 2131362311;

  public static final int fl_breath_main_container = 2131362312;

  public static final int fl_button = 2131362313;

  public static final int fl_button_area = 2131362314;

  public static final int fl_card_container = 2131362315;

  public static final int fl_chart_area_container = 2131362316;

  public static final int fl_chart_container = 2131362317;

  public static final int fl_container = 2131362318;

  public static final int fl_content_container = 2131362319;

  public static final int fl_content_root = 2131362320;

  public static final int fl_cover_content_container = 2131362321;

  public static final int fl_dailynote_share_container = 2131362322;

  public static final int fl_dashboard_container = 2131362323;

  public static final int fl_demo = 2131362324;

  public static final int fl_detail_share_container = 2131362325;

  public static final int fl_dialog_content = 2131362326;

  public static final int fl_error = 2131362327;

  public static final int fl_explore_button = 2131362328;

  public static final int fl_float_view = 2131362329;

  public static final int fl_fragment_container = 2131362330;

  public static final int fl_home = 2131362331;

  public static final int fl_home_button = 2131362332;

  public static final int fl_home_page_container = 2131362333;

  public static final int fl_home_root = 2131362334;

  public static final int fl_home_share = 2131362335;

  public static final int fl_icon = 2131362336;

  public static final int fl_idle = 2131362337;

  public static final int fl_immerse_base_content = 2131362338;

  public static final int fl_input = 2131362339;

  public static final int fl_launcher = 2131362340;

  public static final int fl_layers = 2131362341;

  public static final int fl_loading = 2131362342;

  public static final int fl_main_area = 2131362343;

  public static final int fl_main_content = 2131362344;

  public static final int fl_mine_button = 2131362345;

  public static final int fl_mix_cover = 2131362346;

  public static final int fl_mix_edit_name = 2131362347;

  public static final int fl_mix_selector = 2131362348;

  public static final int fl_module_container = 2131362349;

  public static final int fl_name_for_init = 2131362350;

  public static final int fl_picker = 2131362351;

  public static final int fl_placeholder = 2131362352;

  public static final int fl_placeholder_head = 2131362353;

  public static final int fl_right_container = 2131362354;

  public static final int fl_root = 2131362355;

  public static final int fl_scene_btn = 2131362356;

  public static final int fl_scene_share_container = 2131362357;

  public static final int fl_search_result = 2131362358;

  public static final int fl_selected = 2131362359;

  public static final int fl_share_container = 2131362360;

  public static final int fl_sound_scene = 2131362361;

  public static final int fl_speaker_root = 2131362362;

  public static final int fl_suggestion = 2131362363;

  public static final int fl_tab = 2131362364;

  public static final int fl_tag = 2131362365;

  public static final int fl_title = 2131362366;

  public static final int fl_toast = 2131362367;

  public static final int fl_trend_chart_container = 2131362368;

  public static final int fl_vip = 2131362369;

  public static final int fl_volume = 2131362370;

  public static final int flex_end = 2131362371;

  public static final int flex_start = 2131362372;

  public static final int flip = 2131362373;

  public static final int floating = 2131362374;

  public static final int focusButtonsSpace = 2131362375;

  public static final int focusCardView = 2131362376;

  public static final int focusContentTv = 2131362377;

  public static final int focusEndProgressImmersive = 2131362378;

  public static final int focusImmersiveLauncher = 2131362379;

  public static final int focusImmersiveLauncherSpace = 2131362380;

  public static final int focusItemAddBg = 2131362381;

  public static final int focusItemAddIcon = 2131362382;

  public static final int focusItemBg = 2131362383;

  public static final int focusItemDel = 2131362384;

  public static final int focusItemDrag = 2131362385;

  public static final int focusItemIcon = 2131362386;

  public static final int focusItemInfo = 2131362387;

  public static final int focusItemMask = 2131362388;

  public static final int focusItemSelected = 2131362389;

  public static final int focusItemText = 2131362390;

  public static final int focusItemTextSpace = 2131362391;

  public static final int focusTag = 2131362392;

  public static final int focusTagNameTv = 2131362393;

  public static final int focusTagPageIndicator = 2131362394;

  public static final int focusTagTitleTv = 2131362395;

  public static final int focusTime = 2131362396;

  public static final int focusTimeNumTv = 2131362397;

  public static final int focusTimeTitleTv = 2131362398;

  public static final int focusTimerRing = 2131362399;

  public static final int focusTimerRipple = 2131362400;

  public static final int focusTimerSpace = 2131362401;

  public static final int focusToday = 2131362402;

  public static final int focusTodayNumTv = 2131362403;

  public static final int focusTodayTitleTv = 2131362404;

  public static final int focusToolbarSpace = 2131362405;

  public static final int focus_new_tag_btn = 2131362406;

  public static final int focus_new_tag_icon = 2131362407;

  public static final int focus_new_tag_text = 2131362408;

  public static final int footText = 2131362409;

  public static final int forever = 2131362410;

  public static final int forgetPswTv = 2131362411;

  public static final int fragmentContainer = 2131362412;

  public static final int fragmentContent = 2131362413;

  public static final int fragment_container_view = 2131362414;

  public static final int fragment_container_view_tag = 2131362415;

  /**
   * The seven weekday constants are scattered because names sort alphabetically. fridayItem is
   * 2131362416, mondayItem 2131362806, saturdayItem 2131363038, sundayItem 2131363242,
   * thursdayItem 2131363304, tuesdayItem 2131363358 and wednesdayItem 2131363572. Code that walks
   * a week has to list them in weekday order itself. No arithmetic on these values gives the next
   * day.
   */
  public static final int fridayItem = 2131362416;

  /**
   * The six game_id_buoy_ names are consecutive, 2131362417 to 2131362422. The hide_guide_ entries
   * come before the hide_notice_ entries because 'g' sorts below 'n'.
   */
  public static final int game_id_buoy_hide_guide_checklayout = 2131362417;

  public static final int game_id_buoy_hide_guide_gif = 2131362418;

  public static final int game_id_buoy_hide_guide_remind = 2131362419;

  public static final int game_id_buoy_hide_guide_text = 2131362420;

  public static final int game_id_buoy_hide_notice_bg = 2131362421;

  public static final int game_id_buoy_hide_notice_view = 2131362422;

  public static final int ghost_view = 2131362423;

  public static final int ghost_view_holder = 2131362424;

  public static final int gl_data_container = 2131362425;

  public static final int gl_day_container = 2131362426;

  public static final int glide_custom_view_target_tag = 2131362427;

  public static final int gone = 2131362428;

  public static final int graph = 2131362429;

  public static final int graph_wrap = 2131362430;

  public static final int groupDescription = 2131362431;

  public static final int groupDescriptionLine = 2131362432;

  public static final int group_divider = 2131362433;

  public static final int grouping = 2131362434;

  public static final int groups = 2131362435;

  public static final int guideAction = 2131362436;

  public static final int guideCardSizeHolder = 2131362437;

  public static final int guideCardView = 2131362438;

  public static final int guideClose = 2131362439;

  public static final int guideImage = 2131362440;

  public static final int guidePager = 2131362441;

  public static final int guidePagerIndicator = 2131362442;

  public static final int guideSummary = 2131362443;

  public static final int guideTitle = 2131362444;

  /**
   * guideline comes first at 2131362445, then the numbered series 1, 2, 4, 5, 6 at 2131362446 to
   * 2131362450. guideline1 + 3 is therefore guideline5, not guideline4. The suffix can't be used
   * as an offset from guideline1.
   */
  public static final int guideline = 2131362445;

  public static final int guideline1 = 2131362446;

  public static final int guideline2 = 2131362447;

  public static final int guideline4 = 2131362448;

  public static final int guideline5 = 2131362449;

  public static final int guideline6 = 2131362450;

  public static final int half_hide_small_icon = 2131362451;

  public static final int hardware = 2131362452;

  public static final int hideable = 2131362453;

  public static final int hms_message_text = 2131362454;

  public static final int hms_progress_bar = 2131362455;

  public static final int hms_progress_text = 2131362456;

  public static final int home = 2131362457;

  public static final int homeAsUp = 2131362458;

  public static final int home_bottom_tab = 2131362459;

  public static final int honorRequest = 2131362460;

  public static final int horizontal = 2131362461;

  public static final int hostNavigationBarSpace = 2131362462;

  public static final int hostStatusBarSpace = 2131362463;

  public static final int hourPicker = 2131362464;

  public static final int hourPickerExtent = 2131362465;

  /**
   * hourSizeHolder (2131362466) and minuteSizeHolder (2131362798) are 332 apart, so code must name
   * each one directly. No fixed offset links an hour entry to its minute counterpart.
   */
  public static final int hourSizeHolder = 2131362466;

  public static final int hsv = 2131362467;

  /**
   * The eleven hwid_ names run without a gap from 2131362468 to 2131362478. The button_theme_
   * entries come before the color_policy_ entries, which come before the corner_radius_ entries,
   * because 'b' < 'c' and "col" < "cor".
   */
  public static final int hwid_button_theme_full_title = 2131362468;

  public static final int hwid_button_theme_no_title = 2131362469;

  public static final int hwid_color_policy_black = 2131362470;

  public static final int hwid_color_policy_blue = 2131362471;

  public static final int hwid_color_policy_gray = 2131362472;

  public static final int hwid_color_policy_red = 2131362473;

  public static final int hwid_color_policy_white = 2131362474;

  public static final int hwid_color_policy_white_with_border = 2131362475;

  public static final int hwid_corner_radius_large = 2131362476;

  public static final int hwid_corner_radius_medium = 2131362477;

  public static final int hwid_corner_radius_small = 2131362478;

  public static final int ib_sound = 2131362479;

  public static final int ib_sound_change = 2131362480;

  public static final int ib_volume = 2131362481;

  public static final int ic_plus = 2131362482;

  public static final int ic_share = 2131362483;

  public static final int icon = 2131362484;

  public static final int iconSelectedBg = 2131362485;

  public static final int icon_frame = 2131362486;

  public static final int icon_group = 2131362487;

  public static final int icon_launcher = 2131362488;

  public static final int icon_only = 2131362489;

  public static final int ifRoom = 2131362490;

  public static final int ignore = 2131362491;

  public static final int ignoreRequest = 2131362492;

  /**
   * image (2131362493) is a prefix of image_ad_bg, image_daily and image_view, so it comes first.
   * image_view then holds 2131362496, three above image.
   */
  public static final int image = 2131362493;

  public static final int image_ad_bg = 2131362494;

  public static final int image_daily = 2131362495;

  public static final int image_view = 2131362496;

  public static final int img_banner = 2131362497;

  public static final int immeserSceneIndicator = 2131362498;

  public static final int info = 2131362499;

  public static final int inline = 2131362500;

  public static final int innerStatusBarSpace = 2131362501;

  public static final int inputLayout = 2131362502;

  public static final int introAction = 2131362503;

  public static final int introIcon = 2131362504;

  public static final int introPager = 2131362505;

  public static final int introPagerIndicator = 2131362506;

  public static final int introSummary = 2131362507;

  public static final int introSummaryPlaceholder = 2131362508;

  public static final int introTitle = 2131362509;

  public static final int introTitlePlaceholder = 2131362510;

  public static final int introVideo = 2131362511;

  public static final int introductionImage = 2131362512;

  public static final int introductionMessage = 2131362513;

  public static final int invisible = 2131362514;

  public static final int italic = 2131362515;

  public static final int itemBtn = 2131362516;

  public static final int itemContent = 2131362517;

  public static final int itemIcon = 2131362518;

  public static final int itemLabel = 2131362519;

  public static final int itemLottie = 2131362520;

  public static final int itemOverlay = 2131362521;

  public static final int item_touch_helper_previous_elevation = 2131362522;

  /**
   * iv (2131362523) is followed by ivBack, ivFocusAddItemLock and ivFocusItemLock, and only then
   * by iv_action (2131362527). Uppercase letters sort below '_', so the camel-case names sit
   * between the bare prefix and the underscore names.
   */
  public static final int iv = 2131362523;

  public static final int ivBack = 2131362524;

  public static final int ivFocusAddItemLock = 2131362525;

  public static final int ivFocusItemLock = 2131362526;

  /**
   * The 88 iv_ names form one unbroken run from iv_action (2131362527) to iv_volume (2131362614).
   * Within it, iv_left_first and iv_left_second are adjacent, and so are iv_right_first and
   * iv_right_second, 34 places later.
   */
  public static final int iv_action = 2131362527;

  public static final int iv_add_more = 2131362528;

  public static final int iv_alarm = 2131362529;

  public static final int iv_alert_banner = 2131362530;

  public static final int iv_alert_close = 2131362531;

  public static final int iv_app = 2131362532;

  public static final int iv_arrow_right = 2131362533;

  public static final int iv_attr = 2131362534;

  public static final int iv_background = 2131362535;

  public static final int iv_background_cover = 2131362536;

  public static final int iv_bg = 2131362537;

  public static final int iv_btn_explore = 2131362538;

  public static final int iv_btn_explore_with_dot = 2131362539;

  public static final int iv_btn_home = 2131362540;

  public static final int iv_btn_mine = 2131362541;

  public static final int iv_cancel = 2131362542;

  public static final int iv_chat = 2131362543;

  public static final int iv_checked = 2131362544;

  public static final int iv_clear = 2131362545;

  public static final int iv_close = 2131362546;

  public static final int iv_cover = 2131362547;

  public static final int iv_creator_avatar = 2131362548;

  public static final int iv_daily = 2131362549;

  public static final int iv_delete = 2131362550;

  public static final int iv_dot_focus = 2131362551;

  public static final int iv_dot_relax = 2131362552;

  public static final int iv_dot_sleep = 2131362553;

  public static final int iv_download = 2131362554;

  public static final int iv_edit = 2131362555;

  public static final int iv_empty_scene = 2131362556;

  public static final int iv_end_action = 2131362557;

  public static final int iv_favorite = 2131362558;

  public static final int iv_festival_icon = 2131362559;

  public static final int iv_festival_link = 2131362560;

  public static final int iv_finished = 2131362561;

  public static final int iv_float = 2131362562;

  public static final int iv_float_check = 2131362563;

  public static final int iv_footer = 2131362564;

  public static final int iv_header = 2131362565;

  public static final int iv_icon = 2131362566;

  public static final int iv_icon_bg = 2131362567;

  public static final int iv_icon_selected = 2131362568;

  public static final int iv_left_first = 2131362569;

  public static final int iv_left_second = 2131362570;

  public static final int iv_locked = 2131362571;

  public static final int iv_logo = 2131362572;

  public static final int iv_lottie_btn = 2131362573;

  public static final int iv_mix = 2131362574;

  public static final int iv_mix_frame = 2131362575;

  public static final int iv_my_mix_scene_cover = 2131362576;

  public static final int iv_next = 2131362577;

  public static final int iv_no_data = 2131362578;

  public static final int iv_normal_btn = 2131362579;

  public static final int iv_notify = 2131362580;

  public static final int iv_participant_avatar = 2131362581;

  public static final int iv_paused = 2131362582;

  public static final int iv_play = 2131362583;

  public static final int iv_play_icon = 2131362584;

  public static final int iv_play_state = 2131362585;

  public static final int iv_play_wave = 2131362586;

  public static final int iv_pre = 2131362587;

  public static final int iv_question = 2131362588;

  public static final int iv_recent = 2131362589;

  public static final int iv_recommend_background = 2131362590;

  public static final int iv_right_first = 2131362591;

  public static final int iv_right_second = 2131362592;

  public static final int iv_scene = 2131362593;

  public static final int iv_scene_btn = 2131362594;

  public static final int iv_scene_empty = 2131362595;

  public static final int iv_screen_lock_app_ic = 2131362596;

  public static final int iv_search = 2131362597;

  public static final int iv_setting = 2131362598;

  public static final int iv_shader = 2131362599;

  public static final int iv_snap_clock = 2131362600;

  public static final int iv_speaker_avatar = 2131362601;

  public static final int iv_start_action = 2131362602;

  public static final int iv_suggestion = 2131362603;

  public static final int iv_tag_icon_running_hint = 2131362604;

  public static final int iv_tag_icon_subtitle = 2131362605;

  public static final int iv_tide_plus = 2131362606;

  public static final int iv_title_left = 2131362607;

  public static final int iv_title_right = 2131362608;

  public static final int iv_toggle = 2131362609;

  public static final int iv_trend = 2131362610;

  public static final int iv_usage = 2131362611;

  public static final int iv_usage_check = 2131362612;

  public static final int iv_user_avatar = 2131362613;

  public static final int iv_volume = 2131362614;

  public static final int joinMembership = 2131362615;

  public static final int jumpToEnd = 2131362616;

  public static final int jumpToStart = 2131362617;

  public static final int label = 2131362618;

  public static final int labelPolicy = 2131362619;

  public static final int labelSubtitleTv = 2131362620;

  public static final int labelTitleTv = 2131362621;

  public static final int labeled = 2131362622;

  public static final int large = 2131362623;

  public static final int largeLabel = 2131362624;

  public static final int lastLoginStatus = 2131362625;

  public static final int launcherIndicator = 2131362626;

  public static final int launcherPagePlaceholder = 2131362627;

  public static final int launcherPager = 2131362628;

  public static final int launcherPanel = 2131362629;

  public static final int launcherTitle = 2131362630;

  public static final int launcher_skip_btn = 2131362631;

  public static final int lav_mix_guide = 2131362632;

  public static final int layout = 2131362633;

  public static final int layoutError = 2131362634;

  public static final int layout_loading_error = 2131362635;

  public static final int layout_no_data = 2131362636;

  public static final int left = 2131362637;

  public static final int left_to_right = 2131362638;

  public static final int letterTv = 2131362639;

  public static final int lifetimeLabel = 2131362640;

  public static final int light = 2131362641;

  public static final int lightSleepNumTv = 2131362642;

  /**
   * likeBtn (2131362643) and likeButton (2131362644) are adjacent but separate. An identifier
   * taken from one never equals the other.
   */
  public static final int likeBtn = 2131362643;

  public static final int likeButton = 2131362644;

  public static final int likeButtonSpace = 2131362645;

  public static final int likeCount = 2131362646;

  public static final int likeIconLarge = 2131362647;

  public static final int likeView = 2131362648;

  /**
   * line (2131362649) is followed by line1 (2131362650) and line3 (2131362651), with lineDaily
   * next at 2131362652. The suffixes 1 and 3 sit only one apart in value, so the digit can't be
   * used as an offset from line.
   */
  public static final int line = 2131362649;

  public static final int line1 = 2131362650;

  public static final int line3 = 2131362651;

  public static final int lineDaily = 2131362652;

  public static final int lineSplit = 2131362653;

  public static final int linear = 2131362654;

  public static final int listMode = 2131362655;

  public static final int listSceneWidget = 2131362656;

  public static final int list_item = 2131362657;

  /**
   * The 80 ll_ names run from ll_alarm (2131362658) to ll_without_alarm (2131362737) with no gap.
   * ll_with_alarm and ll_with_alarm_hint come before ll_without_alarm because "with_" beats
   * "witho" at '_' (95) against 'o' (111).
   */
  public static final int ll_alarm = 2131362658;

  public static final int ll_avatars = 2131362659;

  public static final int ll_bg = 2131362660;

  public static final int ll_bottom = 2131362661;

  public static final int ll_bottom_area = 2131362662;

  /**
   * ll_bottons is used here exactly as spelled. Code must match that spelling for the compiler to
   * find it; nothing maps a different spelling onto it.
   */
  public static final int ll_bottons = 2131362663;

  public static final int ll_breathe = 2131362664;

  public static final int ll_btn = 2131362665;

  public static final int ll_button_line = 2131362666;

  public static final int ll_circle = 2131362667;

  public static final int ll_container = 2131362668;

  public static final int ll_dashboard = 2131362669;

  public static final int ll_debug = 2131362670;

  public static final int ll_desc = 2131362671;

  public static final int ll_dwmy = 2131362672;

  public static final int ll_favorite = 2131362673;

  public static final int ll_festival = 2131362674;

  public static final int ll_finished = 2131362675;

  public static final int ll_float = 2131362676;

  public static final int ll_focus = 2131362677;

  public static final int ll_focus_tag_hint_subtitle = 2131362678;

  public static final int ll_head = 2131362679;

  public static final int ll_history = 2131362680;

  /**
   * ll_home_backgournd is likewise taken as spelled and sorts by those letters. It sits between
   * ll_history and ll_home_bottom_tab because "backg" sorts before "botto".
   */
  public static final int ll_home_backgournd = 2131362681;

  public static final int ll_home_bottom_tab = 2131362682;

  public static final int ll_legend = 2131362683;

  public static final int ll_list = 2131362684;

  public static final int ll_list_container = 2131362685;

  public static final int ll_lottie_btn = 2131362686;

  public static final int ll_massage = 2131362687;

  public static final int ll_mine = 2131362688;

  public static final int ll_mix_cover_content = 2131362689;

  public static final int ll_mix_edit_name = 2131362690;

  public static final int ll_mix_scenes = 2131362691;

  public static final int ll_name = 2131362692;

  public static final int ll_narrator = 2131362693;

  public static final int ll_no_again = 2131362694;

  public static final int ll_no_data = 2131362695;

  public static final int ll_notify = 2131362696;

  public static final int ll_participant_container = 2131362697;

  public static final int ll_play_area = 2131362698;

  public static final int ll_plus = 2131362699;

  public static final int ll_policy = 2131362700;

  public static final int ll_recent = 2131362701;

  public static final int ll_recommend = 2131362702;

  public static final int ll_record_container = 2131362703;

  public static final int ll_report_area = 2131362704;

  public static final int ll_root = 2131362705;

  public static final int ll_running = 2131362706;

  public static final int ll_scene_head = 2131362707;

  public static final int ll_scene_list = 2131362708;

  public static final int ll_scene_manager = 2131362709;

  public static final int ll_scene_name = 2131362710;

  public static final int ll_search = 2131362711;

  public static final int ll_second_line = 2131362712;

  public static final int ll_sections = 2131362713;

  public static final int ll_seeking_time = 2131362714;

  public static final int ll_selected_scene = 2131362715;

  public static final int ll_setting = 2131362716;

  public static final int ll_sleep = 2131362717;

  public static final int ll_sleep_card = 2131362718;

  public static final int ll_snap = 2131362719;

  public static final int ll_speaker_container = 2131362720;

  public static final int ll_tab = 2131362721;

  public static final int ll_tab_container = 2131362722;

  public static final int ll_tags_container = 2131362723;

  public static final int ll_time = 2131362724;

  public static final int ll_title = 2131362725;

  public static final int ll_toolbar = 2131362726;

  public static final int ll_top = 2131362727;

  public static final int ll_top_area = 2131362728;

  public static final int ll_trends_container = 2131362729;

  public static final int ll_usage = 2131362730;

  public static final int ll_user_info = 2131362731;

  public static final int ll_volume = 2131362732;

  public static final int ll_volumes = 2131362733;

  public static final int ll_week = 2131362734;

  public static final int ll_with_alarm = 2131362735;

  public static final int ll_with_alarm_hint = 2131362736;

  public static final int ll_without_alarm = 2131362737;

  public static final int loadProgress = 2131362738;

  public static final int load_fail_tips = 2131362739;

  /**
   * The four load_more_ names hold 2131362740 to 2131362743 in the order complete, end, fail,
   * loading. That is alphabetical, not the order in which such states would arise.
   */
  public static final int load_more_load_complete_view = 2131362740;

  public static final int load_more_load_end_view = 2131362741;

  public static final int load_more_load_fail_view = 2131362742;

  public static final int load_more_loading_view = 2131362743;

  public static final int loading_complete = 2131362744;

  public static final int loading_group = 2131362745;

  public static final int loading_progress = 2131362746;

  public static final int loading_progress_bar = 2131362747;

  public static final int loading_text = 2131362748;

  public static final int loading_tv = 2131362749;

  public static final int loginButton = 2131362750;

  public static final int loginFragment = 2131362751;

  public static final int loginMoreOptions = 2131362752;

  public static final int loginPrimary = 2131362753;

  public static final int loginSecondary = 2131362754;

  public static final int loginTabLayout = 2131362755;

  public static final int loginTertiary = 2131362756;

  public static final int loginViewPager = 2131362757;

  public static final int login_notice_view = 2131362758;

  public static final int lottie_layer_name = 2131362759;

  public static final int m_debug = 2131362760;

  public static final int m_focus = 2131362761;

  public static final int m_relax = 2131362762;

  public static final int m_sleep = 2131362763;

  public static final int mainText = 2131362764;

  public static final int manageSubscribe = 2131362765;

  public static final int marginSpacer = 2131362766;

  public static final int marketError = 2131362767;

  public static final int masked = 2131362768;

  public static final int mba_list = 2131362769;

  public static final int media_actions = 2131362770;

  public static final int meditationCardView = 2131362771;

  public static final int meditationContentTv = 2131362772;

  public static final int meditationEnd = 2131362773;

  public static final int meditationFinish = 2131362774;

  public static final int meditationGroupFragment = 2131362775;

  public static final int meditationPause = 2131362776;

  public static final int meditationProgress = 2131362777;

  public static final int meditationResume = 2131362778;

  public static final int meditationStart = 2131362779;

  public static final int meditationTypeTitleTv = 2131362780;

  public static final int meditationTypeTv = 2131362781;

  public static final int memberBannerIndicator = 2131362782;

  public static final int memberBannerPager = 2131362783;

  public static final int memberCardView = 2131362784;

  public static final int memberFaq = 2131362785;

  public static final int membershipHint = 2131362786;

  public static final int message = 2131362787;

  public static final int messageView = 2131362788;

  public static final int message_text = 2131362789;

  public static final int messenger_send_button = 2131362790;

  public static final int middle = 2131362791;

  public static final int mindfulTimeTitleTv = 2131362792;

  public static final int mindfulTimeTv = 2131362793;

  public static final int mini = 2131362794;

  public static final int miniAlbums = 2131362795;

  public static final int minutePicker = 2131362796;

  public static final int minutePickerExtent = 2131362797;

  /**
   * minuteSizeHolder (2131362798) and minuteSizeHolder2 (2131362799) are neighbours. The
   * unnumbered name comes first because it is a prefix of the numbered one.
   */
  public static final int minuteSizeHolder = 2131362798;

  public static final int minuteSizeHolder2 = 2131362799;

  public static final int mix_scene_view = 2131362800;

  public static final int modeEntryConstraintLayout = 2131362801;

  public static final int modeIcon = 2131362802;

  public static final int modeLabel = 2131362803;

  public static final int modeProgress = 2131362804;

  public static final int modifyAvatarTv = 2131362805;

  /**
   * mondayItem (2131362806) lies 390 places above fridayItem, while tuesdayItem (2131363358) lies
   * 552 places above mondayItem. This shows how far alphabetical order spreads related names.
   */
  public static final int mondayItem = 2131362806;

  public static final int monthPicker = 2131362807;

  public static final int monthUnit = 2131362808;

  public static final int month_grid = 2131362809;

  public static final int month_navigation_bar = 2131362810;

  public static final int month_navigation_fragment_toggle = 2131362811;

  public static final int month_navigation_next = 2131362812;

  public static final int month_navigation_previous = 2131362813;

  public static final int month_title = 2131362814;

  public static final int motion_base = 2131362815;

  /**
   * The 21 mtrl_ names form one unbroken run, from 2131362816 to 2131362836. The calendar_, card_,
   * child_, internal_, motion_ and picker_ groups appear in that alphabetical order.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362816;

  public static final int mtrl_calendar_days_of_week = 2131362817;

  public static final int mtrl_calendar_frame = 2131362818;

  public static final int mtrl_calendar_main_pane = 2131362819;

  public static final int mtrl_calendar_months = 2131362820;

  public static final int mtrl_calendar_selection_frame = 2131362821;

  public static final int mtrl_calendar_text_input_frame = 2131362822;

  public static final int mtrl_calendar_year_selector_frame = 2131362823;

  public static final int mtrl_card_checked_layer_id = 2131362824;

  public static final int mtrl_child_content_container = 2131362825;

  public static final int mtrl_internal_children_alpha_tag = 2131362826;

  public static final int mtrl_motion_snapshot_view = 2131362827;

  public static final int mtrl_picker_fullscreen = 2131362828;

  public static final int mtrl_picker_header = 2131362829;

  public static final int mtrl_picker_header_selection_text = 2131362830;

  public static final int mtrl_picker_header_title_and_selection = 2131362831;

  public static final int mtrl_picker_header_toggle = 2131362832;

  public static final int mtrl_picker_text_input_date = 2131362833;

  public static final int mtrl_picker_text_input_range_end = 2131362834;

  public static final int mtrl_picker_text_input_range_start = 2131362835;

  public static final int mtrl_picker_title_text = 2131362836;

  public static final int multiply = 2131362837;

  public static final int name_layout = 2131362838;

  public static final int name_textview = 2131362839;

  public static final int napAlarmDurationHint = 2131362840;

  public static final int nationNumTv = 2131362841;

  public static final int navigationBarGuideline = 2131362842;

  public static final int navigationBarSpace = 2131362843;

  public static final int navigationBottomSpace = 2131362844;

  public static final int navigation_header_container = 2131362845;

  public static final int never = 2131362846;

  public static final int never_display = 2131362847;

  public static final int newPswEdt = 2131362848;

  public static final int newPswEdtLayout = 2131362849;

  public static final int nextBtn = 2131362850;

  public static final int nicknameEdt = 2131362851;

  public static final int nicknameEdtLayout = 2131362852;

  public static final int noScroll = 2131362853;

  public static final int none = 2131362854;

  public static final int normal = 2131362855;

  public static final int noteSharePreviewPager = 2131362856;

  public static final int noteStatusBarSpace = 2131362857;

  public static final int noteSwipeGuideIcon = 2131362858;

  public static final int noteSwipeGuideLabel = 2131362859;

  public static final int noteSwipeGuideText = 2131362860;

  public static final int noteViewPager = 2131362861;

  public static final int noticeEmpty = 2131362862;

  public static final int noticeNoRead = 2131362863;

  public static final int notification_background = 2131362864;

  public static final int notification_main_column = 2131362865;

  public static final int notification_main_column_container = 2131362866;

  public static final int nowrap = 2131362867;

  public static final int np__numberpicker_input = 2131362868;

  public static final int nsh = 2131362869;

  public static final int nsh_albums = 2131362870;

  public static final int nsh_tabs = 2131362871;

  public static final int off = 2131362872;

  public static final int offlineAction = 2131362873;

  public static final int offlineGroup = 2131362874;

  public static final int offlineImage = 2131362875;

  public static final int offlineText = 2131362876;

  public static final int okBtn = 2131362877;

  public static final int oldPswEdt = 2131362878;

  public static final int oldPswEdtLayout = 2131362879;

  public static final int on = 2131362880;

  public static final int onAttachStateChangeListener = 2131362881;

  public static final int onDateChanged = 2131362882;

  public static final int onTouch = 2131362883;

  public static final int open_graph = 2131362884;

  public static final int optimizeLl = 2131362885;

  public static final int outline = 2131362886;

  public static final int oval = 2131362887;

  public static final int packed = 2131362888;

  public static final int page = 2131362889;

  public static final int pageContent = 2131362890;

  public static final int pageContentContainer = 2131362891;

  public static final int pageContentSpace = 2131362892;

  public static final int pageImage = 2131362893;

  public static final int pageImageSpace = 2131362894;

  public static final int pageNavigationBarSpace = 2131362895;

  public static final int pageStatusBarSpace = 2131362896;

  public static final int pageTitle = 2131362897;

  public static final int pageTitleSpace = 2131362898;

  public static final int pagerIndicator = 2131362899;

  public static final int pagerIndicatorSpace = 2131362900;

  public static final int pagesAction = 2131362901;

  public static final int pagesActionSpace = 2131362902;

  public static final int pagesCurrentPage = 2131362903;

  public static final int parallax = 2131362904;

  public static final int parent = 2131362905;

  public static final int parentPanel = 2131362906;

  public static final int parentRelative = 2131362907;

  public static final int parent_matrix = 2131362908;

  public static final int password_toggle = 2131362909;

  public static final int path = 2131362910;

  public static final int pathRelative = 2131362911;

  public static final int paymentConfirm = 2131362912;

  public static final int paymentMethodsList = 2131362913;

  public static final int paymentMethodsTitle = 2131362914;

  public static final int paymentPlanContent = 2131362915;

  public static final int paymentTitle = 2131362916;

  public static final int peekHeight = 2131362917;

  public static final int percent = 2131362918;

  public static final int permissionRequestAction = 2131362919;

  public static final int person_count = 2131362920;

  public static final int phoneEdt = 2131362921;

  public static final int phoneNumTv = 2131362922;

  public static final int picture = 2131362923;

  public static final int pin = 2131362924;

  /**
   * placeholderEntry0 to placeholderEntry5 are consecutive, 2131362925 to 2131362930, mirroring
   * appEntry0 to appEntry5 but offset by 976. Adding 6 to placeholderEntry0 gives plusLabel
   * (2131362931), so indices must stay within 0 to 5.
   */
  public static final int placeholderEntry0 = 2131362925;

  public static final int placeholderEntry1 = 2131362926;

  public static final int placeholderEntry2 = 2131362927;

  public static final int placeholderEntry3 = 2131362928;

  public static final int placeholderEntry4 = 2131362929;

  public static final int placeholderEntry5 = 2131362930;

  public static final int plusLabel = 2131362931;

  public static final int plusLogo = 2131362932;

  public static final int policyView = 2131362933;

  public static final int poporingView = 2131362934;

  public static final int popup_window = 2131362935;

  public static final int position = 2131362936;

  public static final int postLayout = 2131362937;

  public static final int preferencesLayout = 2131362938;

  public static final int preferencesTitle = 2131362939;

  public static final int preferencesToolbar = 2131362940;

  public static final int pressed = 2131362941;

  public static final int previewImage = 2131362942;

  public static final int primaryAction = 2131362943;

  public static final int productPrice = 2131362944;

  public static final int productTitle = 2131362945;

  public static final int profileImageDotNoLogin = 2131362946;

  public static final int progress = 2131362947;

  /**
   * progressBar (2131362948) and progress_bar (2131362949) are adjacent and distinct.
   * progress_circular, progress_download, progress_horizontal and progress_text follow in
   * alphabetical order.
   */
  public static final int progressBar = 2131362948;

  public static final int progress_bar = 2131362949;

  public static final int progress_circular = 2131362950;

  public static final int progress_download = 2131362951;

  public static final int progress_horizontal = 2131362952;

  public static final int progress_text = 2131362953;

  public static final int pswEdt = 2131362954;

  public static final int pswEdtLayout = 2131362955;

  public static final int pswLayout = 2131362956;

  /**
   * The thirteen push_ names are consecutive, 2131362957 to 2131362969. All the push_big_ entries
   * sort before the two push_pure_ ones because 'b' < 'p'.
   */
  public static final int push_big_bigtext_defaultView = 2131362957;

  public static final int push_big_bigview_defaultView = 2131362958;

  public static final int push_big_defaultView = 2131362959;

  public static final int push_big_notification = 2131362960;

  public static final int push_big_notification_content = 2131362961;

  public static final int push_big_notification_date = 2131362962;

  public static final int push_big_notification_icon = 2131362963;

  public static final int push_big_notification_icon2 = 2131362964;

  public static final int push_big_notification_title = 2131362965;

  public static final int push_big_pic_default_Content = 2131362966;

  public static final int push_big_text_notification_area = 2131362967;

  public static final int push_pure_bigview_banner = 2131362968;

  public static final int push_pure_bigview_expanded = 2131362969;

  public static final int qrGroup = 2131362970;

  public static final int qrImage = 2131362971;

  public static final int qrLabel = 2131362972;

  public static final int qr_code = 2131362973;

  public static final int qr_down_text = 2131362974;

  public static final int quoteView = 2131362975;

  public static final int radial = 2131362976;

  public static final int radio = 2131362977;

  public static final int radioButton = 2131362978;

  public static final int randomAnimView = 2131362979;

  public static final int ratio = 2131362980;

  public static final int rc_sleep = 2131362981;

  public static final int recentMeditations = 2131362982;

  public static final int rect = 2131362983;

  public static final int rectangle = 2131362984;

  public static final int rectangles = 2131362985;

  /**
   * recyclerView (2131362986) and recycler_view (2131362987) differ only by case and an underscore
   * but are separate identifiers. Each has to be used where its own number is expected.
   */
  public static final int recyclerView = 2131362986;

  public static final int recycler_view = 2131362987;

  public static final int redeem = 2131362988;

  public static final int redeemCodeEdt = 2131362989;

  public static final int redeemCodeInputLayout = 2131362990;

  public static final int redeemCodeRule = 2131362991;

  public static final int registerBtn = 2131362992;

  public static final int reminderEdit = 2131362993;

  public static final int reminderLabel = 2131362994;

  public static final int reminderRepeat = 2131362995;

  public static final int reminderSwitch = 2131362996;

  public static final int reminderTime = 2131362997;

  public static final int remindersAddButton = 2131362998;

  public static final int remindersAuthor = 2131362999;

  public static final int remindersDivider = 2131363000;

  public static final int remindersQuote = 2131363001;

  public static final int removeAction = 2131363002;

  public static final int reportShareRoot = 2131363003;

  public static final int resendEmailBtn = 2131363004;

  public static final int restart = 2131363005;

  public static final int restorePurchase = 2131363006;

  public static final int reverse = 2131363007;

  public static final int reverseSawtooth = 2131363008;

  public static final int right = 2131363009;

  public static final int right_icon = 2131363010;

  public static final int right_side = 2131363011;

  public static final int right_to_left = 2131363012;

  public static final int rl_content = 2131363013;

  public static final int rl_root = 2131363014;

  public static final int rl_toast = 2131363015;

  public static final int rl_top = 2131363016;

  public static final int rl_top_notice = 2131363017;

  public static final int root_fragment_container_view = 2131363018;

  public static final int round = 2131363019;

  public static final int rounded = 2131363020;

  public static final int row = 2131363021;

  public static final int row_index_key = 2131363022;

  public static final int row_reverse = 2131363023;

  public static final int rs_blue = 2131363024;

  public static final int rs_green = 2131363025;

  public static final int rs_red = 2131363026;

  public static final int rv = 2131363027;

  public static final int rvColorList = 2131363028;

  public static final int rvFocusTag = 2131363029;

  public static final int rvIconList = 2131363030;

  public static final int rvTagManager = 2131363031;

  public static final int rv_content = 2131363032;

  public static final int rv_favorite_daily_note = 2131363033;

  public static final int rv_history = 2131363034;

  public static final int rv_mask_tab = 2131363035;

  public static final int rv_meditation_recent = 2131363036;

  public static final int rv_soundscnes = 2131363037;

  public static final int saturdayItem = 2131363038;

  public static final int save = 2131363039;

  public static final int save_non_transition_alpha = 2131363040;

  public static final int save_overlay_view = 2131363041;

  public static final int sawtooth = 2131363042;

  public static final int scale = 2131363043;

  public static final int scale_down = 2131363044;

  public static final int sceneAuthor = 2131363045;

  public static final int sceneBufferIcon = 2131363046;

  public static final int sceneColorCl = 2131363047;

  public static final int sceneContent = 2131363048;

  /**
   * sceneCover (2131363049) and scene_cover (2131363061) are twelve apart. The same holds for
   * sceneName (2131363056) and scene_name (2131363063), which are seven apart.
   */
  public static final int sceneCover = 2131363049;

  public static final int sceneDemo = 2131363050;

  public static final int sceneDescription = 2131363051;

  public static final int sceneDescriptionAuthor = 2131363052;

  public static final int sceneDetailFragment = 2131363053;

  public static final int sceneEditAction = 2131363054;

  public static final int sceneIndicator = 2131363055;

  public static final int sceneName = 2131363056;

  /**
   * sceneSubTitle (2131363057) and sceneSubtitle (2131363058) differ only in the case of one
   * letter. 'T' (84) sorts below 't' (116), so the uppercase form comes first.
   */
  public static final int sceneSubTitle = 2131363057;

  public static final int sceneSubtitle = 2131363058;

  public static final int sceneTitle = 2131363059;

  public static final int scene_background = 2131363060;

  public static final int scene_cover = 2131363061;

  public static final int scene_downloaded = 2131363062;

  public static final int scene_name = 2131363063;

  public static final int scene_report = 2131363064;

  public static final int scenesManagerContent = 2131363065;

  public static final int screen = 2131363066;

  /**
   * The scroll names show the ordering in one place. scroll is at 2131363067, then
   * scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_layout, scroll_view, and scrollable
   * at 2131363073 and scrollview at 2131363074. The underscore (95) falls between uppercase
   * letters and lowercase 'a' (97), which is why scroll_view comes before scrollable.
   */
  public static final int scroll = 2131363067;

  public static final int scrollIndicatorDown = 2131363068;

  public static final int scrollIndicatorUp = 2131363069;

  public static final int scrollView = 2131363070;

  public static final int scroll_layout = 2131363071;

  public static final int scroll_view = 2131363072;

  public static final int scrollable = 2131363073;

  /**
   * These fields are public and static, so they can also be read by name through reflection, as
   * getField(name).getInt(null). A name that doesn't match exactly, such as "scrollview" for
   * scrollView, either throws NoSuchFieldException or returns the other constant's value. It never
   * falls back to a near spelling.
   */
  public static final int scrollview = 2131363074;

  public static final int scv_1 = 2131363075;

  public static final int scv_view = 2131363076;

  public static final int sdtv_tag = 2131363077;

  public static final int searchApps = 2131363078;

  /**
   * The ten search_ names run without a gap from search_badge (2131363079) to search_voice_btn
   * (2131363088). The camel-case searchApps comes just before them at 2131363078.
   */
  public static final int search_badge = 2131363079;

  public static final int search_bar = 2131363080;

  public static final int search_button = 2131363081;

  public static final int search_close_btn = 2131363082;

  public static final int search_edit_frame = 2131363083;

  public static final int search_go_btn = 2131363084;

  public static final int search_mag_icon = 2131363085;

  public static final int search_plate = 2131363086;

  public static final int search_src_text = 2131363087;

  public static final int search_voice_btn = 2131363088;

  public static final int secondText = 2131363089;

  public static final int second_line = 2131363090;

  public static final int second_share_gridLayout = 2131363091;

  public static final int secondaryAction = 2131363092;

  public static final int sectionAction = 2131363093;

  public static final int sectionAll = 2131363094;

  public static final int sectionArea = 2131363095;

  public static final int sectionDurationPicker = 2131363096;

  public static final int sectionNumber = 2131363097;

  public static final int sectionSubtitle = 2131363098;

  public static final int sectionSummary = 2131363099;

  public static final int sectionTitle = 2131363100;

  /**
   * seekBar (2131363101) and seekbar (2131363102) are adjacent but distinct, followed by
   * seekbar_value (2131363103). The uppercase 'B' puts seekBar first.
   */
  public static final int seekBar = 2131363101;

  public static final int seekbar = 2131363102;

  public static final int seekbar_value = 2131363103;

  public static final int seekingDivider = 2131363104;

  public static final int seekingDuration = 2131363105;

  public static final int seekingTime = 2131363106;

  public static final int selectAction = 2131363107;

  public static final int select_dialog_listview = 2131363108;

  public static final int selected = 2131363109;

  public static final int selectedAction = 2131363110;

  public static final int selectedMonthTv = 2131363111;

  public static final int selectedTextAlignCenter = 2131363112;

  public static final int selectedTextAlignLeft = 2131363113;

  public static final int selectedTextAlignRight = 2131363114;

  public static final int selectedTextPlaceholder = 2131363115;

  public static final int selected_outline = 2131363116;

  public static final int separator = 2131363117;

  /**
   * setion (2131363118) is followed by setion1 to setion4 (2131363119 to 2131363122), then
   * setion_bottom1 to setion_bottom4 (2131363123 to 2131363126), then setion_content1
   * (2131363127). setion + n is setionn only for n = 1 to 4.
   */
  public static final int setion = 2131363118;

  public static final int setion1 = 2131363119;

  public static final int setion2 = 2131363120;

  public static final int setion3 = 2131363121;

  public static final int setion4 = 2131363122;

  public static final int setion_bottom1 = 2131363123;

  public static final int setion_bottom2 = 2131363124;

  public static final int setion_bottom3 = 2131363125;

  public static final int setion_bottom4 = 2131363126;

  public static final int setion_content1 = 2131363127;

  public static final int settings = 2131363128;

  public static final int settingsPanelContent = 2131363129;

  public static final int shakeAnimIcon = 2131363130;

  public static final int shakeAnimView = 2131363131;

  public static final int shakeCountTv = 2131363132;

  public static final int shakeGuideImage = 2131363133;

  public static final int shakeHintIcon = 2131363134;

  public static final int shakeIntro = 2131363135;

  public static final int shakePrepareRootLl = 2131363136;

  public static final int shakeRootLl = 2131363137;

  public static final int shakeTips = 2131363138;

  public static final int share = 2131363139;

  public static final int shareActionSpace = 2131363140;

  public static final int shareBtn = 2131363141;

  public static final int shareDialogTitleIv = 2131363142;

  public static final int shareGridLayout = 2131363143;

  public static final int shareIcon = 2131363144;

  public static final int shareLayoutSv = 2131363145;

  public static final int sharePagerIndicator = 2131363146;

  public static final int sharePreviewCl = 2131363147;

  public static final int sharePreviewMask = 2131363148;

  public static final int shareSubtitle = 2131363149;

  public static final int shareTitle = 2131363150;

  public static final int shortcut = 2131363151;

  public static final int showCustom = 2131363152;

  public static final int showHome = 2131363153;

  public static final int showTitle = 2131363154;

  public static final int sin = 2131363155;

  public static final int size_layout = 2131363156;

  public static final int skeletonContainer = 2131363157;

  public static final int skeletonContainer_en = 2131363158;

  public static final int skeletonContainer_zh = 2131363159;

  public static final int skipCollapsed = 2131363160;

  public static final int sl_recent = 2131363161;

  public static final int sl_root = 2131363162;

  public static final int sl_toast = 2131363163;

  public static final int sleepCardView = 2131363164;

  public static final int sleepChart = 2131363165;

  public static final int sleepContentTv = 2131363166;

  public static final int sleepReportFixLl = 2131363167;

  public static final int sleepReportFixTip = 2131363168;

  public static final int sleepReportFix_w_16 = 2131363169;

  public static final int sleepReportFix_w_70 = 2131363170;

  public static final int sleepScoreIcon = 2131363171;

  public static final int sleepScoreTipTv = 2131363172;

  public static final int sleepScoreTv = 2131363173;

  public static final int sleepSnooze = 2131363174;

  public static final int sleepTrend = 2131363175;

  public static final int sleepWake = 2131363176;

  public static final int sleep_alram_ll = 2131363177;

  public static final int sleep_overlay = 2131363178;

  public static final int slide = 2131363179;

  public static final int small = 2131363180;

  public static final int smallLabel = 2131363181;

  public static final int small_icon = 2131363182;

  public static final int small_window_layout = 2131363183;

  public static final int snackbarContainer = 2131363184;

  public static final int snackbar_action = 2131363185;

  public static final int snackbar_text = 2131363186;

  public static final int snap = 2131363187;

  public static final int snapAsleepTv = 2131363188;

  public static final int snapCardView = 2131363189;

  public static final int snapContentTv = 2131363190;

  public static final int snapMargins = 2131363191;

  public static final int snapTimeTitleTv = 2131363192;

  public static final int snapTimeTv = 2131363193;

  public static final int snapWakeUpTimeTv = 2131363194;

  public static final int software = 2131363195;

  public static final int soundCard = 2131363196;

  public static final int soundCover = 2131363197;

  public static final int soundDescription = 2131363198;

  public static final int soundInfoContainer = 2131363199;

  public static final int soundPreview = 2131363200;

  public static final int soundTitle = 2131363201;

  public static final int space_around = 2131363202;

  public static final int space_between = 2131363203;

  public static final int space_evenly = 2131363204;

  public static final int spacer = 2131363205;

  public static final int spinner = 2131363206;

  public static final int spline = 2131363207;

  public static final int split_action_bar = 2131363208;

  public static final int spread = 2131363209;

  public static final int spread_inside = 2131363210;

  public static final int square = 2131363211;

  public static final int squarePreview = 2131363212;

  public static final int squarePreviewContainer = 2131363213;

  public static final int src_atop = 2131363214;

  public static final int src_in = 2131363215;

  public static final int src_over = 2131363216;

  public static final int stableBottom = 2131363217;

  public static final int stableLeft = 2131363218;

  public static final int stableRight = 2131363219;

  public static final int stableTop = 2131363220;

  public static final int standard = 2131363221;

  public static final int starry_view = 2131363222;

  public static final int start = 2131363223;

  public static final int startHorizontal = 2131363224;

  public static final int startVertical = 2131363225;

  public static final int staticLayout = 2131363226;

  public static final int staticPostLayout = 2131363227;

  public static final int statusBarGuideline = 2131363228;

  public static final int statusBarSpace = 2131363229;

  public static final int status_bar = 2131363230;

  public static final int status_bar_latest_event_content = 2131363231;

  public static final int stop = 2131363232;

  public static final int streakDayTv = 2131363233;

  public static final int streakDaysTitleTv = 2131363234;

  public static final int stretch = 2131363235;

  public static final int stv_tab = 2131363236;

  public static final int subBtn = 2131363237;

  public static final int submenuarrow = 2131363238;

  public static final int submitBtn = 2131363239;

  public static final int submit_area = 2131363240;

  public static final int summary = 2131363241;

  public static final int sundayItem = 2131363242;

  public static final int surface_view = 2131363243;

  public static final int swap = 2131363244;

  public static final int switchWidget = 2131363245;

  public static final int systemWindowBottom = 2131363246;

  public static final int systemWindowTop = 2131363247;

  /**
   * tabLayout (2131363248) and tab_layout (2131363250) are separate constants, with tabMode
   * between them because 'M' sorts below '_'.
   */
  public static final int tabLayout = 2131363248;

  public static final int tabMode = 2131363249;

  public static final int tab_layout = 2131363250;

  public static final int tagEmptyView = 2131363251;

  public static final int tagIcon = 2131363252;

  public static final int tagPageIndicator = 2131363253;

  /**
   * The nine tag_ names run from tag_accessibility_actions (2131363254) to
   * tag_unhandled_key_listeners (2131363262). The camel-case tagEmptyView, tagIcon and
   * tagPageIndicator sit just below them at 2131363251 to 2131363253.
   */
  public static final int tag_accessibility_actions = 2131363254;

  public static final int tag_accessibility_clickable_spans = 2131363255;

  public static final int tag_accessibility_heading = 2131363256;

  public static final int tag_accessibility_pane_title = 2131363257;

  public static final int tag_screen_reader_focusable = 2131363258;

  public static final int tag_state_description = 2131363259;

  public static final int tag_transition_group = 2131363260;

  public static final int tag_unhandled_key_event_manager = 2131363261;

  public static final int tag_unhandled_key_listeners = 2131363262;

  public static final int tb_hold = 2131363263;

  public static final int tb_login = 2131363264;

  public static final int tb_pause = 2131363265;

  public static final int tb_primary = 2131363266;

  public static final int tb_second = 2131363267;

  public static final int tb_skip = 2131363268;

  public static final int tb_start = 2131363269;

  public static final int tcv_suggestion = 2131363270;

  public static final int test_checkbox_android_button_tint = 2131363271;

  public static final int test_checkbox_app_button_tint = 2131363272;

  public static final int test_radiobutton_android_button_tint = 2131363273;

  public static final int test_radiobutton_app_button_tint = 2131363274;

  /**
   * text (2131363275) and text2 (2131363276) are neighbours, followed by the textAlign names. The
   * digit 2 (50) sorts below 'A' (65).
   */
  public static final int text = 2131363275;

  public static final int text2 = 2131363276;

  public static final int textAlignCenter = 2131363277;

  public static final int textAlignLeft = 2131363278;

  public static final int textAlignRight = 2131363279;

  public static final int textAmPm = 2131363280;

  public static final int textClockView = 2131363281;

  public static final int textEnd = 2131363282;

  public static final int textHour = 2131363283;

  public static final int textInputLayout = 2131363284;

  public static final int textMins = 2131363285;

  public static final int textSpacerNoButtons = 2131363286;

  public static final int textSpacerNoTitle = 2131363287;

  public static final int textStart = 2131363288;

  public static final int textWatcher = 2131363289;

  public static final int text_input_end_icon = 2131363290;

  public static final int text_input_start_icon = 2131363291;

  public static final int text_view = 2131363292;

  public static final int textinput_counter = 2131363293;

  public static final int textinput_error = 2131363294;

  public static final int textinput_helper_text = 2131363295;

  public static final int textinput_placeholder = 2131363296;

  public static final int textinput_prefix_text = 2131363297;

  public static final int textinput_suffix_text = 2131363298;

  public static final int texture_view = 2131363299;

  public static final int thinWorm = 2131363300;

  public static final int third_app_dl_progress_text = 2131363301;

  public static final int third_app_dl_progressbar = 2131363302;

  public static final int third_app_warn_text = 2131363303;

  public static final int thursdayItem = 2131363304;

  public static final int tideCardView = 2131363305;

  public static final int tidePlusRedeemLogo = 2131363306;

  public static final int tideShareBottom = 2131363307;

  public static final int tideShareTop = 2131363308;

  public static final int tide_card_view = 2131363309;

  public static final int tide_fm = 2131363310;

  public static final int time = 2131363311;

  public static final int timePicker = 2131363312;

  public static final int timeRangeTv = 2131363313;

  public static final int timerLabel = 2131363314;

  public static final int title = 2131363315;

  public static final int titleDivider = 2131363316;

  public static final int titleDividerNoCustom = 2131363317;

  public static final int titleView = 2131363318;

  public static final int title_frame = 2131363319;

  public static final int title_template = 2131363320;

  public static final int toEndOf = 2131363321;

  public static final int toEndOfCenter = 2131363322;

  public static final int toLeftOf = 2131363323;

  public static final int toLeftOfCenter = 2131363324;

  public static final int toLoginBtn = 2131363325;

  public static final int toRegisterBtn = 2131363326;

  public static final int toRightOf = 2131363327;

  public static final int toRightOfCenter = 2131363328;

  public static final int toStartOf = 2131363329;

  public static final int toStartOfCenter = 2131363330;

  public static final int toggle = 2131363331;

  public static final int toolbar = 2131363332;

  public static final int toolbarContainer = 2131363333;

  public static final int toolbar_error = 2131363334;

  public static final int top = 2131363335;

  public static final int topCenter = 2131363336;

  public static final int topDraggerSpace = 2131363337;

  public static final int topEnd = 2131363338;

  public static final int topLeft = 2131363339;

  public static final int topPanel = 2131363340;

  public static final int topRight = 2131363341;

  public static final int topStart = 2131363342;

  public static final int top_line = 2131363343;

  public static final int top_notice_bg = 2131363344;

  public static final int top_notice_text = 2131363345;

  public static final int top_to_bottom = 2131363346;

  public static final int touch_outside = 2131363347;

  public static final int transitionToEnd = 2131363348;

  public static final int transitionToStart = 2131363349;

  /**
   * The five transition_ names hold 2131363350 to 2131363354. They come after transitionToEnd and
   * transitionToStart because those names continue with uppercase 'T' (84), which sorts below '_'
   * (95).
   */
  public static final int transition_current_scene = 2131363350;

  public static final int transition_layout_save = 2131363351;

  public static final int transition_position = 2131363352;

  public static final int transition_scene_layoutid_cache = 2131363353;

  public static final int transition_transform = 2131363354;

  public static final int transparent = 2131363355;

  public static final int triangle = 2131363356;

  public static final int ttv_title = 2131363357;

  public static final int tuesdayItem = 2131363358;

  /**
   * tv (2131363359) is followed by tv_Y (2131363360) and only then by tv_action (2131363361). The
   * uppercase 'Y' (89) sorts below every lowercase letter.
   */
  public static final int tv = 2131363359;

  public static final int tv_Y = 2131363360;

  public static final int tv_action = 2131363361;

  public static final int tv_action_end = 2131363362;

  public static final int tv_action_start = 2131363363;

  public static final int tv_add_more = 2131363364;

  public static final int tv_agree_protol = 2131363365;

  public static final int tv_alarm = 2131363366;

  public static final int tv_alblum_name = 2131363367;

  public static final int tv_alert_content = 2131363368;

  public static final int tv_alert_negative = 2131363369;

  public static final int tv_alert_position = 2131363370;

  public static final int tv_alert_title = 2131363371;

  public static final int tv_all = 2131363372;

  public static final int tv_announce_id = 2131363373;

  public static final int tv_author = 2131363374;

  public static final int tv_blue = 2131363375;

  public static final int tv_break_tip = 2131363376;

  public static final int tv_breath = 2131363377;

  public static final int tv_btn_save = 2131363378;

  /**
   * tv_cancel (2131363379) and tv_cancle (2131363380) are both used as spelled and are adjacent in
   * value. Referring to one when the other is meant gives a different identifier without any
   * compile error.
   */
  public static final int tv_cancel = 2131363379;

  public static final int tv_cancle = 2131363380;

  public static final int tv_clear = 2131363381;

  public static final int tv_confirm = 2131363382;

  public static final int tv_content = 2131363383;

  public static final int tv_date_rank = 2131363384;

  public static final int tv_day = 2131363385;

  public static final int tv_delete = 2131363386;

  public static final int tv_desc = 2131363387;

  public static final int tv_detail = 2131363388;

  public static final int tv_dialog_title = 2131363389;

  public static final int tv_empty = 2131363390;

  public static final int tv_empty_hint = 2131363391;

  public static final int tv_end_action = 2131363392;

  public static final int tv_error_msg = 2131363393;

  public static final int tv_estimated_sleep = 2131363394;

  public static final int tv_exclude = 2131363395;

  public static final int tv_favorite = 2131363396;

  public static final int tv_focus = 2131363397;

  public static final int tv_green = 2131363398;

  public static final int tv_greet = 2131363399;

  public static final int tv_guide = 2131363400;

  public static final int tv_guide_volume = 2131363401;

  public static final int tv_has_shown = 2131363402;

  public static final int tv_hint = 2131363403;

  public static final int tv_hint_loading = 2131363404;

  public static final int tv_hint_pause = 2131363405;

  public static final int tv_hint_resume = 2131363406;

  public static final int tv_hint_start = 2131363407;

  public static final int tv_hint_stop = 2131363408;

  public static final int tv_id = 2131363409;

  public static final int tv_improve = 2131363410;

  public static final int tv_item = 2131363411;

  public static final int tv_join = 2131363412;

  public static final int tv_label_tags = 2131363413;

  public static final int tv_label_today = 2131363414;

  public static final int tv_lang = 2131363415;

  public static final int tv_ligth_wake_up = 2131363416;

  public static final int tv_like = 2131363417;

  public static final int tv_listening_count = 2131363418;

  public static final int tv_lock = 2131363419;

  public static final int tv_lottie_name = 2131363420;

  public static final int tv_match_rule = 2131363421;

  public static final int tv_membership = 2131363422;

  public static final int tv_message = 2131363423;

  public static final int tv_mins = 2131363424;

  public static final int tv_mon = 2131363425;

  public static final int tv_month = 2131363426;

  public static final int tv_name = 2131363427;

  public static final int tv_name_cover = 2131363428;

  public static final int tv_nap = 2131363429;

  public static final int tv_narrator_name = 2131363430;

  public static final int tv_network_error = 2131363431;

  public static final int tv_neutral_position = 2131363432;

  public static final int tv_new_tag = 2131363433;

  public static final int tv_next = 2131363434;

  /**
   * tv_no_data (2131363435) comes before tv_nodata (2131363436) because '_' (95) sorts below 'd'
   * (100). The two are distinct constants.
   */
  public static final int tv_no_data = 2131363435;

  public static final int tv_nodata = 2131363436;

  public static final int tv_notify = 2131363437;

  public static final int tv_ok = 2131363438;

  public static final int tv_participant_name = 2131363439;

  public static final int tv_plus_tip = 2131363440;

  public static final int tv_privacy_policy = 2131363441;

  public static final int tv_prompt = 2131363442;

  public static final int tv_quality = 2131363443;

  public static final int tv_recent = 2131363444;

  public static final int tv_recommend = 2131363445;

  public static final int tv_record_all = 2131363446;

  public static final int tv_red = 2131363447;

  public static final int tv_right_first = 2131363448;

  public static final int tv_role = 2131363449;

  public static final int tv_scene_name = 2131363450;

  public static final int tv_scene_name_en = 2131363451;

  public static final int tv_scene_pass = 2131363452;

  public static final int tv_search = 2131363453;

  public static final int tv_section_name = 2131363454;

  public static final int tv_setting = 2131363455;

  public static final int tv_shown_count = 2131363456;

  public static final int tv_sleep = 2131363457;

  public static final int tv_sound_scene = 2131363458;

  public static final int tv_speaker = 2131363459;

  public static final int tv_speaker_name = 2131363460;

  public static final int tv_start_action = 2131363461;

  /**
   * tv_subTitle, tv_sub_title and tv_subtitle hold 2131363462, 2131363463 and 2131363464. That
   * order follows 'T' (84) < '_' (95) < 't' (116), and the three are not interchangeable.
   */
  public static final int tv_subTitle = 2131363462;

  public static final int tv_sub_title = 2131363463;

  public static final int tv_subtitle = 2131363464;

  public static final int tv_suggestion_subtitle = 2131363465;

  public static final int tv_suggestion_title = 2131363466;

  public static final int tv_sum = 2131363467;

  public static final int tv_sum_text = 2131363468;

  public static final int tv_summary = 2131363469;

  public static final int tv_tab = 2131363470;

  public static final int tv_tag = 2131363471;

  public static final int tv_tag_name_running_hint = 2131363472;

  public static final int tv_tag_name_subtitle = 2131363473;

  public static final int tv_tags_time = 2131363474;

  /**
   * tv_tiltle (2131363475) and tv_title (2131363479) are separate identifiers four apart. Each is
   * taken as spelled, and tv_tiltle sorts first because 'l' comes before 't'.
   */
  public static final int tv_tiltle = 2131363475;

  public static final int tv_time = 2131363476;

  public static final int tv_tip = 2131363477;

  public static final int tv_tip_right = 2131363478;

  public static final int tv_title = 2131363479;

  public static final int tv_title_large = 2131363480;

  public static final int tv_title_manager = 2131363481;

  public static final int tv_title_second = 2131363482;

  public static final int tv_toast = 2131363483;

  public static final int tv_tool = 2131363484;

  public static final int tv_trend = 2131363485;

  public static final int tv_type = 2131363486;

  public static final int tv_unit = 2131363487;

  public static final int tv_update_cover = 2131363488;

  public static final int tv_upload_manager = 2131363489;

  public static final int tv_user_nickname = 2131363490;

  public static final int tv_user_policy = 2131363491;

  public static final int tv_user_tips = 2131363492;

  public static final int tv_valid = 2131363493;

  public static final int tv_volume = 2131363494;

  public static final int tv_volume_hint = 2131363495;

  public static final int tv_week = 2131363496;

  public static final int unbindPhone = 2131363497;

  public static final int unchecked = 2131363498;

  public static final int uniform = 2131363499;

  public static final int unknown = 2131363500;

  public static final int unlabeled = 2131363501;

  public static final int unlockAction = 2131363502;

  public static final int up = 2131363503;

  public static final int useAction = 2131363504;

  public static final int useLogo = 2131363505;

  public static final int userInfoAvatar = 2131363506;

  public static final int userJoinedSince = 2131363507;

  public static final int userMiniIcon = 2131363508;

  public static final int userMiniSummary = 2131363509;

  public static final int userMiniTitle = 2131363510;

  public static final int userName = 2131363511;

  public static final int usernameContainer = 2131363512;

  public static final int usernameEdt = 2131363513;

  public static final int usernameEdtLayout = 2131363514;

  public static final int usernameLayout = 2131363515;

  public static final int usersAvatars = 2131363516;

  public static final int usersCount = 2131363517;

  public static final int utv = 2131363518;

  public static final int utv_time = 2131363519;

  public static final int utv_value = 2131363520;

  public static final int v_add_more = 2131363521;

  public static final int v_background_rest = 2131363522;

  public static final int v_bg = 2131363523;

  public static final int v_bottom = 2131363524;

  public static final int v_bottom_mask = 2131363525;

  public static final int v_button = 2131363526;

  public static final int v_center = 2131363527;

  public static final int v_color = 2131363528;

  public static final int v_cover = 2131363529;

  public static final int v_divider = 2131363530;

  public static final int v_gap = 2131363531;

  public static final int v_gradient = 2131363532;

  public static final int v_home_bottom_divider = 2131363533;

  public static final int v_indicator = 2131363534;

  public static final int v_overlay = 2131363535;

  public static final int v_placeholder_content = 2131363536;

  public static final int v_progress = 2131363537;

  public static final int v_selected = 2131363538;

  public static final int v_sleep_cover = 2131363539;

  public static final int v_space = 2131363540;

  public static final int v_tap_guide = 2131363541;

  public static final int v_top_bg = 2131363542;

  public static final int v_touch_inter = 2131363543;

  public static final int verificationView = 2131363544;

  public static final int version_layout = 2131363545;

  public static final int version_textview = 2131363546;

  public static final int vertical = 2131363547;

  /**
   * viewPager (2131363548) and view_pager (2131363552) are four apart. The camel-case names from
   * view_height through view_line sort between them.
   */
  public static final int viewPager = 2131363548;

  public static final int view_height = 2131363549;

  public static final int view_line = 2131363550;

  public static final int view_offset_helper = 2131363551;

  public static final int view_pager = 2131363552;

  public static final int view_update_point = 2131363553;

  public static final int view_width = 2131363554;

  public static final int visible = 2131363555;

  public static final int visible_removing_fragment_view_tag = 2131363556;

  public static final int visualizerView = 2131363557;

  public static final int volumeSeekBar = 2131363558;

  public static final int vp_albums = 2131363559;

  public static final int vp_scene_page = 2131363560;

  public static final int vs_content = 2131363561;

  public static final int vs_head = 2131363562;

  public static final int wakeSceneTitle = 2131363563;

  public static final int wakeUpTitleTv = 2131363564;

  public static final int wallpapersGallery = 2131363565;

  public static final int watermarkBottom = 2131363566;

  public static final int watermarkTop = 2131363567;

  public static final int weatherIcon = 2131363568;

  /**
   * webView (2131363569) and webview (2131363570) are adjacent and differ only in the case of one
   * letter. 'V' (86) sorts below 'v' (118).
   */
  public static final int webView = 2131363569;

  public static final int webview = 2131363570;

  public static final int wechatMiniProgramShare = 2131363571;

  public static final int wednesdayItem = 2131363572;

  public static final int white_block_24 = 2131363573;

  public static final int white_block_24_reverse = 2131363574;

  public static final int wide = 2131363575;

  public static final int window_top = 2131363576;

  public static final int wis_extra = 2131363577;

  public static final int wis_title = 2131363578;

  public static final int withText = 2131363579;

  public static final int withinBounds = 2131363580;

  public static final int worm = 2131363581;

  public static final int wrap = 2131363582;

  public static final int wrap_content = 2131363583;

  public static final int wrap_reverse = 2131363584;

  public static final int yearMonthTv = 2131363585;

  public static final int yearPicker = 2131363586;

  public static final int yearUnit = 2131363587;

  public static final int year_tv = 2131363588;

  /**
   * The last and highest value, 1797 above ALT, closes a range of exactly 1798 values with no
   * gaps. Integer.MAX_VALUE minus this value is 16120058, so adding small offsets to any of these
   * constants stays within int range.
   */
  public static final int zero_corner_chip = 2131363589;

  /**
   * The only constructor is private and has an empty body. Nothing in this class calls it, so the
   * class is used only through its static fields.
   */
  private R$id() {}
}

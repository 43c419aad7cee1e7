/*
 * Holds named integer constants, grouped in the nested ViewIds class, so other code can refer to
 * each value by name instead of writing the hex literal. Each field is a static final int set from
 * a literal, which makes it a compile-time constant. javac copies the value into every class that
 * reads it, so callers compiled earlier keep the old number until they are rebuilt after a value
 * changes here.
 */
package we.jay.zhixue;

/**
 * Serves only as a namespace. It declares no methods and no instance state, and every constant
 * sits one level down, so references take the form ResourceIds.ViewIds.name.
 */
public final class ResourceIds {
    /**
     * Static nested, so its fields can be read without any ResourceIds instance. Every field is a
     * constant expression, so any of them can be a case label in a switch. Such a switch compiles
     * only while the labels in it hold distinct values, so renumbering a field here can break
     * callers at compile time as well as change how they behave. When adding a field, check the
     * whole class for its value: the runs below interleave, so scanning one run is not enough to
     * spot a clash.
     */
    public static final class ViewIds {
        /**
         * The run from here through togetherSelectText lists names in alphabetical order, and its
         * values rise with them without being contiguous. For example, analyzeTab is 0x7f080043
         * but the next name, expand_activities_button, jumps to 0x7f08006d. The numbers skipped in
         * between are held by fields in the later runs.
         */
        public static final int analyzeBar = 0x7f08003e;
        public static final int analyzeBarLayout = 0x7f08003f;
        public static final int analyzeLoad = 0x7f080040;
        public static final int analyzePager = 0x7f080041;
        public static final int analyzeShadow = 0x7f080042;
        public static final int analyzeTab = 0x7f080043;
        public static final int expand_activities_button = 0x7f08006d;
        public static final int image = 0x7f080084;
        /**
         * listMode sorts before list_item because the order follows character codes, where capital
         * letters come before the underscore. The values follow suit, 0x7f08009b then 0x7f08009d.
         */
        public static final int listMode = 0x7f08009b;
        public static final int list_item = 0x7f08009d;
        public static final int noticeBar = 0x7f0800ca;
        public static final int noticePager = 0x7f0800cb;
        public static final int noticeRefresh = 0x7f0800cc;
        public static final int paperBar = 0x7f0800d3;
        public static final int paperBarLayout = 0x7f0800d4;
        public static final int paperLoad = 0x7f0800d5;
        public static final int paperWeb = 0x7f0800d6;
        public static final int progress_circular = 0x7f0800db;
        public static final int progress_horizontal = 0x7f0800dc;
        public static final int reportAdvice = 0x7f0800de;
        public static final int reportBar = 0x7f0800df;
        public static final int reportBarLayout = 0x7f0800e0;
        public static final int reportChart = 0x7f0800e1;
        public static final int reportChartInfo = 0x7f0800e2;
        public static final int reportFabMenu = 0x7f0800e3;
        public static final int reportGeneral = 0x7f0800e4;
        public static final int reportInfo = 0x7f0800e5;
        public static final int reportLoad = 0x7f0800e6;
        public static final int reportPager = 0x7f0800e7;
        public static final int reportProgress = 0x7f0800e8;
        public static final int reportShadow = 0x7f0800e9;
        public static final int reportTab = 0x7f0800ea;
        public static final int reportTitle = 0x7f0800eb;
        public static final int togetherBar = 0x7f080136;
        public static final int togetherBarLayout = 0x7f080137;
        public static final int togetherLayout = 0x7f080138;
        public static final int togetherPager = 0x7f080139;
        public static final int togetherSelect = 0x7f08013a;
        public static final int togetherSelectText = 0x7f08013b;
        /**
         * A second alphabetical run starts here and ends at right_side. Its values ascend again
         * but interleave with the first run's: action_container at 0x7f08002e is lower than
         * analyzeBar at 0x7f08003e above. Position in the file therefore says nothing about
         * relative size across runs.
         */
        public static final int action_container = 0x7f08002e;
        public static final int action_image = 0x7f080031;
        public static final int action_text = 0x7f080037;
        public static final int home = 0x7f08007e;
        public static final int info = 0x7f080085;
        public static final int initToList = 0x7f080086;
        public static final int left = 0x7f080098;
        public static final int listToInit = 0x7f08009c;
        public static final int loginBtn = 0x7f08009e;
        public static final int loginLayout = 0x7f08009f;
        public static final int loginPwdEdit = 0x7f0800a0;
        public static final int loginPwdLayout = 0x7f0800a1;
        public static final int loginUserEdit = 0x7f0800a2;
        public static final int loginUserLayout = 0x7f0800a3;
        /**
         * The main-prefixed names take a contiguous stretch, mainBar at 0x7f0800a4 through
         * mainRefresh at 0x7f0800b0, one value apart each. Inserting a field between two of them
         * would need a value outside that stretch unless the neighbours are renumbered too.
         */
        public static final int mainBar = 0x7f0800a4;
        public static final int mainBottomBar = 0x7f0800a5;
        public static final int mainBottomHeader = 0x7f0800a6;
        public static final int mainBottomMenu = 0x7f0800a7;
        public static final int mainBottomName = 0x7f0800a8;
        public static final int mainFab = 0x7f0800a9;
        public static final int mainFragment = 0x7f0800aa;
        public static final int mainInitFeedback = 0x7f0800ab;
        public static final int mainInitFragment = 0x7f0800ac;
        public static final int mainInitUpdate = 0x7f0800ad;
        public static final int mainListFragment = 0x7f0800ae;
        public static final int mainPager = 0x7f0800af;
        public static final int mainRefresh = 0x7f0800b0;
        public static final int menuLogout = 0x7f0800b3;
        public static final int menuModify = 0x7f0800b4;
        public static final int menuNotice = 0x7f0800b5;
        public static final int menuTheme = 0x7f0800b6;
        public static final int modifyBtn = 0x7f0800ba;
        public static final int modifyLayout = 0x7f0800bb;
        public static final int modifyNewPwdEdit = 0x7f0800bc;
        public static final int modifyNewPwdLayout = 0x7f0800bd;
        public static final int modifyOldPwdEdit = 0x7f0800be;
        public static final int modifyOldPwdLayout = 0x7f0800bf;
        public static final int right = 0x7f0800ec;
        public static final int right_icon = 0x7f0800ed;
        public static final int right_side = 0x7f0800ee;
        /**
         * Another short run, fabAnalyze through itemText, whose values fill gaps left by the runs
         * above. fabAnalyze at 0x7f08006f, for instance, falls between expand_activities_button at
         * 0x7f08006d and image at 0x7f080084.
         */
        public static final int fabAnalyze = 0x7f08006f;
        public static final int fabPaper = 0x7f080070;
        public static final int fabTogether = 0x7f080071;
        public static final int itemExamTime = 0x7f080088;
        public static final int itemExamTitle = 0x7f080089;
        public static final int itemGuessScore = 0x7f08008a;
        public static final int itemImage = 0x7f08008b;
        public static final int itemMyScore = 0x7f08008c;
        public static final int itemName = 0x7f08008d;
        public static final int itemNoticeContent = 0x7f08008e;
        public static final int itemNoticeTime = 0x7f08008f;
        public static final int itemStyleSrc = 0x7f080090;
        public static final int itemStyleTitle = 0x7f080091;
        public static final int itemSubjectName = 0x7f080092;
        public static final int itemTabText = 0x7f080093;
        public static final int itemText = 0x7f080094;

        /**
         * The selector fields, split off by a blank line, form a contiguous block from 0x7f080106
         * to 0x7f080109.
         */
        public static final int selectorBlue = 0x7f080106;
        public static final int selectorGreen = 0x7f080107;
        public static final int selectorRed = 0x7f080108;
        public static final int selectorView = 0x7f080109;

        /**
         * The style fields continue at 0x7f08011b, leaving 0x7f08010a through 0x7f08011a to fields
         * in the final run, shortcut through stretch.
         */
        public static final int styleBar = 0x7f08011b;
        public static final int styleFab = 0x7f08011c;
        public static final int stylePager = 0x7f08011d;

        /**
         * The final and longest run starts here and keeps character-code order, which is why the
         * all-capital names come first, ALT at 0x7f080000 being the smallest value in the class.
         * Field names such as always, never, on and off are ordinary identifiers here and must be
         * reached through ViewIds like the rest. Callers bind to the field name, so a rename
         * breaks every reference, while a renumber breaks only stale compiled callers.
         */
        public static final int ALT = 0x7f080000;
        public static final int CTRL = 0x7f080001;
        public static final int FUNCTION = 0x7f080002;
        public static final int META = 0x7f080003;
        public static final int SHIFT = 0x7f080004;
        public static final int SYM = 0x7f080005;
        public static final int accessibility_action_clickable_span = 0x7f080006;
        public static final int accessibility_custom_action_0 = 0x7f080007;
        public static final int accessibility_custom_action_1 = 0x7f080008;
        /**
         * Under text ordering the numbered names do not follow numeric order.
         * accessibility_custom_action_10 holds 0x7f080009, one above _1 at 0x7f080008, while _2
         * only comes at 0x7f080013 after _10 through _19. Code that computes one of these by
         * adding an index to _0 would therefore pick the wrong field.
         */
        public static final int accessibility_custom_action_10 = 0x7f080009;
        public static final int accessibility_custom_action_11 = 0x7f08000a;
        public static final int accessibility_custom_action_12 = 0x7f08000b;
        public static final int accessibility_custom_action_13 = 0x7f08000c;
        public static final int accessibility_custom_action_14 = 0x7f08000d;
        public static final int accessibility_custom_action_15 = 0x7f08000e;
        public static final int accessibility_custom_action_16 = 0x7f08000f;
        public static final int accessibility_custom_action_17 = 0x7f080010;
        public static final int accessibility_custom_action_18 = 0x7f080011;
        public static final int accessibility_custom_action_19 = 0x7f080012;
        public static final int accessibility_custom_action_2 = 0x7f080013;
        public static final int accessibility_custom_action_20 = 0x7f080014;
        public static final int accessibility_custom_action_21 = 0x7f080015;
        public static final int accessibility_custom_action_22 = 0x7f080016;
        public static final int accessibility_custom_action_23 = 0x7f080017;
        public static final int accessibility_custom_action_24 = 0x7f080018;
        public static final int accessibility_custom_action_25 = 0x7f080019;
        public static final int accessibility_custom_action_26 = 0x7f08001a;
        public static final int accessibility_custom_action_27 = 0x7f08001b;
        public static final int accessibility_custom_action_28 = 0x7f08001c;
        public static final int accessibility_custom_action_29 = 0x7f08001d;
        public static final int accessibility_custom_action_3 = 0x7f08001e;
        public static final int accessibility_custom_action_30 = 0x7f08001f;
        public static final int accessibility_custom_action_31 = 0x7f080020;
        public static final int accessibility_custom_action_4 = 0x7f080021;
        public static final int accessibility_custom_action_5 = 0x7f080022;
        public static final int accessibility_custom_action_6 = 0x7f080023;
        public static final int accessibility_custom_action_7 = 0x7f080024;
        public static final int accessibility_custom_action_8 = 0x7f080025;
        public static final int accessibility_custom_action_9 = 0x7f080026;
        /**
         * From action_bar onward the values keep rising one at a time wherever no field from an
         * earlier run holds the next number. action_bar_title at 0x7f08002d is followed by
         * action_context_bar at 0x7f08002f because 0x7f08002e belongs to action_container above.
         */
        public static final int action_bar = 0x7f080027;
        public static final int action_bar_activity_content = 0x7f080028;
        public static final int action_bar_container = 0x7f080029;
        public static final int action_bar_root = 0x7f08002a;
        public static final int action_bar_spinner = 0x7f08002b;
        public static final int action_bar_subtitle = 0x7f08002c;
        public static final int action_bar_title = 0x7f08002d;
        public static final int action_context_bar = 0x7f08002f;
        public static final int action_divider = 0x7f080030;
        public static final int action_menu_divider = 0x7f080032;
        public static final int action_menu_presenter = 0x7f080033;
        public static final int action_mode_bar = 0x7f080034;
        public static final int action_mode_bar_stub = 0x7f080035;
        public static final int action_mode_close_button = 0x7f080036;
        public static final int actions = 0x7f080038;
        public static final int activity_chooser_view_content = 0x7f080039;
        public static final int add = 0x7f08003a;
        public static final int alertTitle = 0x7f08003b;
        public static final int all = 0x7f08003c;
        public static final int always = 0x7f08003d;
        /**
         * async jumps to 0x7f080044 because 0x7f08003e through 0x7f080043 are held by the
         * analyze-prefixed fields in the first run.
         */
        public static final int async = 0x7f080044;
        public static final int auto = 0x7f080045;
        public static final int beginning = 0x7f080046;
        public static final int blocking = 0x7f080047;
        public static final int bottom = 0x7f080048;
        public static final int buttonPanel = 0x7f080049;
        public static final int center = 0x7f08004a;
        public static final int center_horizontal = 0x7f08004b;
        public static final int center_vertical = 0x7f08004c;
        public static final int checkbox = 0x7f08004d;
        public static final int checked = 0x7f08004e;
        public static final int chip = 0x7f08004f;
        public static final int chip_group = 0x7f080050;
        public static final int chronometer = 0x7f080051;
        public static final int circular = 0x7f080052;
        public static final int clip_horizontal = 0x7f080053;
        public static final int clip_vertical = 0x7f080054;
        public static final int collapseActionView = 0x7f080055;
        public static final int container = 0x7f080056;
        public static final int content = 0x7f080057;
        public static final int contentPanel = 0x7f080058;
        public static final int coordinator = 0x7f080059;
        public static final int custom = 0x7f08005a;
        public static final int customPanel = 0x7f08005b;
        public static final int cut = 0x7f08005c;
        public static final int decor_content_parent = 0x7f08005d;
        public static final int default_activity_button = 0x7f08005e;
        public static final int design_bottom_sheet = 0x7f08005f;
        public static final int design_menu_item_action_area = 0x7f080060;
        public static final int design_menu_item_action_area_stub = 0x7f080061;
        public static final int design_menu_item_text = 0x7f080062;
        public static final int design_navigation_view = 0x7f080063;
        public static final int dialog_button = 0x7f080064;
        public static final int disableHome = 0x7f080065;
        public static final int down = 0x7f080066;
        public static final int dynamic = 0x7f080067;
        public static final int edit_query = 0x7f080068;
        public static final int end = 0x7f080069;
        public static final int enterAlways = 0x7f08006a;
        public static final int enterAlwaysCollapsed = 0x7f08006b;
        public static final int exitUntilCollapsed = 0x7f08006c;
        public static final int expanded_menu = 0x7f08006e;
        public static final int fab_label = 0x7f080072;
        public static final int fade = 0x7f080073;
        public static final int fill = 0x7f080074;
        public static final int fill_horizontal = 0x7f080075;
        public static final int fill_vertical = 0x7f080076;
        public static final int filled = 0x7f080077;
        public static final int filter_chip = 0x7f080078;
        public static final int fixed = 0x7f080079;
        public static final int forever = 0x7f08007a;
        public static final int ghost_view = 0x7f08007b;
        public static final int glide_custom_view_target_tag = 0x7f08007c;
        public static final int group_divider = 0x7f08007d;
        public static final int homeAsUp = 0x7f08007f;
        public static final int horizontal = 0x7f080080;
        public static final int icon = 0x7f080081;
        public static final int icon_group = 0x7f080082;
        public static final int ifRoom = 0x7f080083;
        public static final int italic = 0x7f080087;
        public static final int item_touch_helper_previous_elevation = 0x7f080095;
        public static final int labeled = 0x7f080096;
        public static final int largeLabel = 0x7f080097;
        /**
         * line1 at 0x7f080099 and line3 at 0x7f08009a are adjacent values, with no line2 field
         * between them.
         */
        public static final int line1 = 0x7f080099;
        public static final int line3 = 0x7f08009a;
        public static final int marquee = 0x7f0800b1;
        public static final int masked = 0x7f0800b2;
        public static final int message = 0x7f0800b7;
        public static final int middle = 0x7f0800b8;
        public static final int mini = 0x7f0800b9;
        public static final int mtrl_card_checked_layer_id = 0x7f0800c0;
        public static final int mtrl_child_content_container = 0x7f0800c1;
        public static final int mtrl_internal_children_alpha_tag = 0x7f0800c2;
        public static final int multiply = 0x7f0800c3;
        public static final int nav_controller_view_tag = 0x7f0800c4;
        public static final int nav_main = 0x7f0800c5;
        public static final int navigation_header_container = 0x7f0800c6;
        public static final int never = 0x7f0800c7;
        public static final int none = 0x7f0800c8;
        public static final int normal = 0x7f0800c9;
        public static final int notification_background = 0x7f0800cd;
        public static final int notification_main_column = 0x7f0800ce;
        public static final int notification_main_column_container = 0x7f0800cf;
        public static final int off = 0x7f0800d0;
        public static final int on = 0x7f0800d1;
        public static final int outline = 0x7f0800d2;
        public static final int parallax = 0x7f0800d7;
        public static final int parentPanel = 0x7f0800d8;
        public static final int parent_matrix = 0x7f0800d9;
        public static final int pin = 0x7f0800da;
        public static final int radio = 0x7f0800dd;
        public static final int rounded = 0x7f0800ef;
        public static final int save_image_matrix = 0x7f0800f0;
        public static final int save_non_transition_alpha = 0x7f0800f1;
        public static final int save_scale_type = 0x7f0800f2;
        public static final int scale = 0x7f0800f3;
        public static final int screen = 0x7f0800f4;
        public static final int scroll = 0x7f0800f5;
        public static final int scrollIndicatorDown = 0x7f0800f6;
        public static final int scrollIndicatorUp = 0x7f0800f7;
        public static final int scrollView = 0x7f0800f8;
        public static final int scrollable = 0x7f0800f9;
        public static final int search_badge = 0x7f0800fa;
        public static final int search_bar = 0x7f0800fb;
        public static final int search_button = 0x7f0800fc;
        public static final int search_close_btn = 0x7f0800fd;
        public static final int search_edit_frame = 0x7f0800fe;
        public static final int search_go_btn = 0x7f0800ff;
        public static final int search_mag_icon = 0x7f080100;
        public static final int search_plate = 0x7f080101;
        public static final int search_src_text = 0x7f080102;
        public static final int search_voice_btn = 0x7f080103;
        public static final int select_dialog_listview = 0x7f080104;
        public static final int selected = 0x7f080105;
        public static final int shortcut = 0x7f08010a;
        public static final int showCustom = 0x7f08010b;
        public static final int showHome = 0x7f08010c;
        public static final int showTitle = 0x7f08010d;
        public static final int slide = 0x7f08010e;
        public static final int smallLabel = 0x7f08010f;
        public static final int snackbar_action = 0x7f080110;
        public static final int snackbar_text = 0x7f080111;
        public static final int snap = 0x7f080112;
        public static final int snapMargins = 0x7f080113;
        public static final int spacer = 0x7f080114;
        public static final int split_action_bar = 0x7f080115;
        public static final int src_atop = 0x7f080116;
        public static final int src_in = 0x7f080117;
        public static final int src_over = 0x7f080118;
        public static final int start = 0x7f080119;
        public static final int stretch = 0x7f08011a;
        public static final int submenuarrow = 0x7f08011e;
        public static final int submit_area = 0x7f08011f;
        public static final int tabMode = 0x7f080120;
        /**
         * The tag-prefixed names run contiguously from 0x7f080121 to 0x7f080128. Keep them in step
         * with any code that matches on them as a block.
         */
        public static final int tag_accessibility_actions = 0x7f080121;
        public static final int tag_accessibility_clickable_spans = 0x7f080122;
        public static final int tag_accessibility_heading = 0x7f080123;
        public static final int tag_accessibility_pane_title = 0x7f080124;
        public static final int tag_screen_reader_focusable = 0x7f080125;
        public static final int tag_transition_group = 0x7f080126;
        public static final int tag_unhandled_key_event_manager = 0x7f080127;
        public static final int tag_unhandled_key_listeners = 0x7f080128;
        public static final int text = 0x7f080129;
        public static final int text2 = 0x7f08012a;
        public static final int textSpacerNoButtons = 0x7f08012b;
        public static final int textSpacerNoTitle = 0x7f08012c;
        public static final int textStart = 0x7f08012d;
        public static final int text_input_password_toggle = 0x7f08012e;
        public static final int textinput_counter = 0x7f08012f;
        public static final int textinput_error = 0x7f080130;
        public static final int textinput_helper_text = 0x7f080131;
        public static final int time = 0x7f080132;
        public static final int title = 0x7f080133;
        public static final int titleDividerNoCustom = 0x7f080134;
        public static final int title_template = 0x7f080135;
        /**
         * top jumps from title_template at 0x7f080135 to 0x7f08013c because the together-prefixed
         * fields in the first run hold 0x7f080136 through 0x7f08013b.
         */
        public static final int top = 0x7f08013c;
        public static final int topPanel = 0x7f08013d;
        public static final int touch_outside = 0x7f08013e;
        public static final int transition_current_scene = 0x7f08013f;
        public static final int transition_layout_save = 0x7f080140;
        public static final int transition_position = 0x7f080141;
        public static final int transition_scene_layoutid_cache = 0x7f080142;
        public static final int transition_transform = 0x7f080143;
        public static final int unchecked = 0x7f080144;
        public static final int uniform = 0x7f080145;
        public static final int unlabeled = 0x7f080146;
        public static final int up = 0x7f080147;
        public static final int useLogo = 0x7f080148;
        public static final int view_offset_helper = 0x7f080149;
        public static final int visible = 0x7f08014a;
        public static final int withText = 0x7f08014b;
        /**
         * wrap_content ends the run at 0x7f08014c, the largest value in the class. A field
         * appended after it does not collide with any value listed here as long as it is larger.
         */
        public static final int wrap_content = 0x7f08014c;
    }
}

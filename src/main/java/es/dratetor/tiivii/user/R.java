package es.dratetor.tiivii.user;

public final class R {
    private R() {
    }

    public static final class animator {
        public static final int scale_with_alpha = 0x7B010000;

        private animator() {
        }
    }

    public static final class attr {
        public static final int ci_animator = 0x7B020000;
        public static final int ci_animator_reverse = 0x7B020001;
        public static final int ci_drawable = 0x7B020002;
        public static final int ci_drawable_unselected = 0x7B020003;
        public static final int ci_gravity = 0x7B020004;
        public static final int ci_height = 0x7B020005;
        public static final int ci_margin = 0x7B020006;
        public static final int ci_orientation = 0x7B020007;
        public static final int ci_width = 0x7B020008;
        public static final int isDarkTheme = 0x7B020009;

        private attr() {
        }
    }

    public static final class color {
        public static final int dark_blue = 0x7B030000;
        public static final int item_selector_text_color = 0x7B030001;
        public static final int text_color_dark = 0x7B030002;

        private color() {
        }
    }

    public static final class dimen {
        public static final int padding_ranking_recycler = 0x7B040000;
        public static final int padding_signup_screens = 0x7B040001;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int adult_supervision = 0x7B050000;
        public static final int background_ranking_rounded_l = 0x7B050001;
        public static final int background_ranking_rounded_r = 0x7B050002;
        public static final int btn_google_signin_dark_disabled = 0x7B050003;
        public static final int btn_google_signin_dark_focus = 0x7B050004;
        public static final int btn_google_signin_dark_normal = 0x7B050005;
        public static final int btn_google_signin_dark_pressed = 0x7B050006;
        public static final int btn_google_signin_light_disabled = 0x7B050007;
        public static final int btn_google_signin_light_focus = 0x7B050008;
        public static final int btn_google_signin_light_normal = 0x7B050009;
        public static final int btn_google_signin_light_pressed = 0x7B05000A;
        public static final int button_subscription = 0x7B05000B;
        public static final int calendar = 0x7B05000C;
        public static final int calendar_big = 0x7B05000D;
        public static final int check = 0x7B05000E;
        public static final int check_with_background = 0x7B05000F;
        public static final int circle = 0x7B050010;
        public static final int close = 0x7B050011;
        public static final int dark_theme_google_icon_selector = 0x7B050012;
        public static final int dice = 0x7B050013;
        public static final int dices_small = 0x7B050014;
        public static final int ic_achievement_completed = 0x7B050015;
        public static final int ic_achievement_high = 0x7B050016;
        public static final int ic_achievement_low = 0x7B050017;
        public static final int ic_achievement_mid = 0x7B050018;
        public static final int ic_btn_interests = 0x7B050019;
        public static final int ic_btn_logout = 0x7B05001A;
        public static final int ic_btn_notifications = 0x7B05001B;
        public static final int ic_btn_ranking = 0x7B05001C;
        public static final int ic_btn_user_data = 0x7B05001D;
        public static final int ic_google_signin = 0x7B05001E;
        public static final int ic_image_outline = 0x7B05001F;
        public static final int ic_medal = 0x7B050020;
        public static final int ic_ranking_first = 0x7B050021;
        public static final int ic_ranking_other = 0x7B050022;
        public static final int ic_ranking_pos = 0x7B050023;
        public static final int ic_ranking_second = 0x7B050024;
        public static final int ic_ranking_third = 0x7B050025;
        public static final int ic_trophy_sharp = 0x7B050026;
        public static final int icon_mock = 0x7B050027;
        public static final int item_selector_color = 0x7B050028;
        public static final int light_theme_google_icon_selector = 0x7B050029;
        public static final int login_top_default_background = 0x7B05002A;
        public static final int non_selected = 0x7B05002B;
        public static final int reload = 0x7B05002C;
        public static final int selected = 0x7B05002D;
        public static final int selector_greeting = 0x7B05002E;
        public static final int splash_background = 0x7B05002F;
        public static final int subscription_shadow = 0x7B050030;
        public static final int tuto_1 = 0x7B050031;
        public static final int tuto_2 = 0x7B050032;
        public static final int white_radius = 0x7B050033;

        private drawable() {
        }
    }

    public static final class id {
        public static final int appBar = 0x7B060000;
        public static final int appCompatImageView = 0x7B060001;
        public static final int backgroundOnBoarding = 0x7B060002;
        public static final int backgroundOnBoardingBottom = 0x7B060003;
        public static final int bottom = 0x7B060004;
        public static final int btn_back_role_selector = 0x7B060005;
        public static final int btn_kid_data_roll_username = 0x7B060006;
        public static final int btn_lang = 0x7B060007;
        public static final int btn_layout_wizard_go_back = 0x7B060008;
        public static final int btn_layout_wizard_go_next = 0x7B060009;
        public static final int btn_signup_back = 0x7B06000A;
        public static final int buttonBack = 0x7B06000B;
        public static final int buttonCalendar = 0x7B06000C;
        public static final int buttonCancel = 0x7B06000D;
        public static final int buttonClose = 0x7B06000E;
        public static final int buttonConfirm = 0x7B06000F;
        public static final int buttonDeleteAccount = 0x7B060010;
        public static final int buttonDownload = 0x7B060011;
        public static final int buttonEdit = 0x7B060012;
        public static final int buttonEditUserInfo = 0x7B060013;
        public static final int buttonEditUserInterests = 0x7B060014;
        public static final int buttonLogin = 0x7B060015;
        public static final int buttonLogout = 0x7B060016;
        public static final int buttonNext = 0x7B060017;
        public static final int buttonNotifications = 0x7B060018;
        public static final int buttonOmit = 0x7B060019;
        public static final int buttonOpenWeb = 0x7B06001A;
        public static final int buttonRandomUsername = 0x7B06001B;
        public static final int buttonRanking = 0x7B06001C;
        public static final int buttonSubscriptions = 0x7B06001D;
        public static final int buttonTutorial = 0x7B06001E;
        public static final int buttons = 0x7B06001F;
        public static final int cancel = 0x7B060020;
        public static final int cardAvatar = 0x7B060021;
        public static final int cardClosestAchievement = 0x7B060022;
        public static final int cardContent = 0x7B060023;
        public static final int cardContentRadius = 0x7B060024;
        public static final int cardMedal = 0x7B060025;
        public static final int cardOnBoardLeft = 0x7B060026;
        public static final int cardOnBoardRight = 0x7B060027;
        public static final int cardScore = 0x7B060028;
        public static final int cardViewDot = 0x7B060029;
        public static final int cardViewReward = 0x7B06002A;
        public static final int center = 0x7B06002B;
        public static final int center_horizontal = 0x7B06002C;
        public static final int center_vertical = 0x7B06002D;
        public static final int checkbox_terms_info_recop = 0x7B06002E;
        public static final int checkbox_terms_terms_usage = 0x7B06002F;
        public static final int clip_horizontal = 0x7B060030;
        public static final int clip_vertical = 0x7B060031;
        public static final int confirm = 0x7B060032;
        public static final int constraintBackground = 0x7B060033;
        public static final int constraintBottom = 0x7B060034;
        public static final int constraintButtons = 0x7B060035;
        public static final int constraintRewards = 0x7B060036;
        public static final int constraintTop = 0x7B060037;
        public static final int constraintUserData = 0x7B060038;
        public static final int container = 0x7B060039;
        public static final int coordinatorLayout = 0x7B06003A;
        public static final int crd_radius_avatar_selector = 0x7B06003B;
        public static final int editDay = 0x7B06003C;
        public static final int editMonth = 0x7B06003D;
        public static final int editYear = 0x7B06003E;
        public static final int email = 0x7B06003F;
        public static final int emptyPlaceholder = 0x7B060040;
        public static final int end = 0x7B060041;
        public static final int fill = 0x7B060042;
        public static final int fill_horizontal = 0x7B060043;
        public static final int fill_vertical = 0x7B060044;
        public static final int forgottenPassword = 0x7B060045;
        public static final int fragment_history_menu_bottom = 0x7B060046;
        public static final int frameNotifications = 0x7B060047;
        public static final int guest = 0x7B060048;
        public static final int guide_bottom_logo = 0x7B060049;
        public static final int guide_end_logo = 0x7B06004A;
        public static final int guide_end_wizard = 0x7B06004B;
        public static final int guide_start = 0x7B06004C;
        public static final int guide_start_logo = 0x7B06004D;
        public static final int guide_start_wizard = 0x7B06004E;
        public static final int guide_top_logo = 0x7B06004F;
        public static final int guidelineBottom = 0x7B060050;
        public static final int guidelineCenter = 0x7B060051;
        public static final int guidelineCenterH = 0x7B060052;
        public static final int guidelineCenterScoll = 0x7B060053;
        public static final int guidelineCenterV = 0x7B060054;
        public static final int guidelineEnd = 0x7B060055;
        public static final int guidelineImgBottom = 0x7B060056;
        public static final int guidelineImgTop = 0x7B060057;
        public static final int guidelineScoreCard = 0x7B060058;
        public static final int guidelineStart = 0x7B060059;
        public static final int guidelineTitle = 0x7B06005A;
        public static final int guidelineUserTop = 0x7B06005B;
        public static final int guideline_selector_greeting = 0x7B06005C;
        public static final int horizontal = 0x7B06005D;
        public static final int image = 0x7B06005E;
        public static final int imageAchievementProgress = 0x7B06005F;
        public static final int imageAvatar = 0x7B060060;
        public static final int imageAvatarCard = 0x7B060061;
        public static final int imageBackground = 0x7B060062;
        public static final int imageFeature = 0x7B060063;
        public static final int imageLogo = 0x7B060064;
        public static final int imageMedal = 0x7B060065;
        public static final int imageNotification = 0x7B060066;
        public static final int imageRanking = 0x7B060067;
        public static final int imageReward = 0x7B060068;
        public static final int imageTutorial = 0x7B060069;
        public static final int imageView2 = 0x7B06006A;
        public static final int image_ = 0x7B06006B;
        public static final int img_category_selector_background = 0x7B06006C;
        public static final int img_finish_icon = 0x7B06006D;
        public static final int img_option_avatar_selector = 0x7B06006E;
        public static final int include = 0x7B06006F;
        public static final int interest = 0x7B060070;
        public static final int interest_selected = 0x7B060071;
        public static final int langSelector = 0x7B060072;
        public static final int langs = 0x7B060073;
        public static final int language = 0x7B060074;
        public static final int languages = 0x7B060075;
        public static final int layoutUser = 0x7B060076;
        public static final int layout_container_wizard = 0x7B060077;
        public static final int layout_register_bottom = 0x7B060078;
        public static final int layout_register_top = 0x7B060079;
        public static final int layout_role_selector = 0x7B06007A;
        public static final int left = 0x7B06007B;
        public static final int legend_qr = 0x7B06007C;
        public static final int linearAchievementInfo = 0x7B06007D;
        public static final int linearBackground = 0x7B06007E;
        public static final int linearFeatures = 0x7B06007F;
        public static final int linearLayout2 = 0x7B060080;
        public static final int linearLogo = 0x7B060081;
        public static final int linearRankingExtraInfo = 0x7B060082;
        public static final int linearRankingInfo = 0x7B060083;
        public static final int linearScroll = 0x7B060084;
        public static final int ll_container_wizard = 0x7B060085;
        public static final int loaderIndicator = 0x7B060086;
        public static final int loadingPb = 0x7B060087;
        public static final int loadingText = 0x7B060088;
        public static final int log = 0x7B060089;
        public static final int login = 0x7B06008A;
        public static final int login_text = 0x7B06008B;
        public static final int mainLayout = 0x7B06008C;
        public static final int mcv_category_selector_border = 0x7B06008D;
        public static final int message = 0x7B06008E;
        public static final int notLoggedLayout = 0x7B06008F;
        public static final int notifications = 0x7B060090;
        public static final int pager_wizard_signup = 0x7B060091;
        public static final int parent = 0x7B060092;
        public static final int password = 0x7B060093;
        public static final int passwordEditText = 0x7B060094;
        public static final int passwordLayout = 0x7B060095;
        public static final int placeholderResults = 0x7B060096;
        public static final int progress = 0x7B060097;
        public static final int progressBar = 0x7B060098;
        public static final int qr = 0x7B060099;
        public static final int recover = 0x7B06009A;
        public static final int recyclerAchievements = 0x7B06009B;
        public static final int recyclerRanking = 0x7B06009C;
        public static final int recyclerView = 0x7B06009D;
        public static final int recyclerViewSelected = 0x7B06009E;
        public static final int recyclerViewUnselected = 0x7B06009F;
        public static final int recyclerview_selector_login = 0x7B0600A0;
        public static final int refreshRecycler = 0x7B0600A1;
        public static final int register = 0x7B0600A2;
        public static final int registerGoogle = 0x7B0600A3;
        public static final int resetPassword = 0x7B0600A4;
        public static final int rewardRecyclerView = 0x7B0600A5;
        public static final int right = 0x7B0600A6;
        public static final int rv_avatar_list_avatar_selector = 0x7B0600A7;
        public static final int rv_category_selector = 0x7B0600A8;
        public static final int rv_lang_selector_layout_data = 0x7B0600A9;
        public static final int scrollBackground = 0x7B0600AA;
        public static final int slider_page_selector_wizard = 0x7B0600AB;
        public static final int splashImage = 0x7B0600AC;
        public static final int splashLogo = 0x7B0600AD;
        public static final int start = 0x7B0600AE;
        public static final int subtitle = 0x7B0600AF;
        public static final int switchNotifications = 0x7B0600B0;
        public static final int tabLayout = 0x7B0600B1;
        public static final int tablayout = 0x7B0600B2;
        public static final int textAchievementDescription = 0x7B0600B3;
        public static final int textAchievementName = 0x7B0600B4;
        public static final int textAchievementProgress = 0x7B0600B5;
        public static final int textAchievements = 0x7B0600B6;
        public static final int textAchievementsTitle = 0x7B0600B7;
        public static final int textAgeSelected = 0x7B0600B8;
        public static final int textCheckEmail = 0x7B0600B9;
        public static final int textClosestAchievement = 0x7B0600BA;
        public static final int textDateSelected = 0x7B0600BB;
        public static final int textDescription = 0x7B0600BC;
        public static final int textDescriptionAchievement = 0x7B0600BD;
        public static final int textDescriptionTutorial = 0x7B0600BE;
        public static final int textGreat = 0x7B0600BF;
        public static final int textHowOld = 0x7B0600C0;
        public static final int textHowOldDescription = 0x7B0600C1;
        public static final int textInputEditUsername = 0x7B0600C2;
        public static final int textLastAchievements = 0x7B0600C3;
        public static final int textNameAchievement = 0x7B0600C4;
        public static final int textNameReward = 0x7B0600C5;
        public static final int textNotification = 0x7B0600C6;
        public static final int textNotifications = 0x7B0600C7;
        public static final int textPack = 0x7B0600C8;
        public static final int textPlaceholderAchievements = 0x7B0600C9;
        public static final int textPosRanking = 0x7B0600CA;
        public static final int textPosition = 0x7B0600CB;
        public static final int textPositionRanking = 0x7B0600CC;
        public static final int textRankingTitle = 0x7B0600CD;
        public static final int textRegister = 0x7B0600CE;
        public static final int textRewardDescription = 0x7B0600CF;
        public static final int textRewardName = 0x7B0600D0;
        public static final int textScore = 0x7B0600D1;
        public static final int textStepNumber = 0x7B0600D2;
        public static final int textStepTotal = 0x7B0600D3;
        public static final int textSubtitle = 0x7B0600D4;
        public static final int textTitle = 0x7B0600D5;
        public static final int textTitlePrice = 0x7B0600D6;
        public static final int textTitleTutorial = 0x7B0600D7;
        public static final int textTotalAchievements = 0x7B0600D8;
        public static final int textUserNickName = 0x7B0600D9;
        public static final int textView = 0x7B0600DA;
        public static final int textWelcome = 0x7B0600DB;
        public static final int text_call_tutor = 0x7B0600DC;
        public static final int textview_selector_age = 0x7B0600DD;
        public static final int textview_selector_greeting = 0x7B0600DE;
        public static final int tie_pre_ten_username = 0x7B0600DF;
        public static final int til_email_layout_data = 0x7B0600E0;
        public static final int til_name_birth_layout_data = 0x7B0600E1;
        public static final int til_name_layout_data = 0x7B0600E2;
        public static final int til_password_layout_data = 0x7B0600E3;
        public static final int til_repeat_password_layout_data = 0x7B0600E4;
        public static final int til_surname_layout_data = 0x7B0600E5;
        public static final int til_username_layout_data = 0x7B0600E6;
        public static final int til_username_pre_teen_data = 0x7B0600E7;
        public static final int title = 0x7B0600E8;
        public static final int titleFeature = 0x7B0600E9;
        public static final int titleNotification = 0x7B0600EA;
        public static final int toolbar = 0x7B0600EB;
        public static final int top = 0x7B0600EC;
        public static final int topBackground = 0x7B0600ED;
        public static final int tv_finish_description = 0x7B0600EE;
        public static final int tv_name_category_selector = 0x7B0600EF;
        public static final int tv_role_item = 0x7B0600F0;
        public static final int tv_subtitle_avatar_selector = 0x7B0600F1;
        public static final int tv_subtitle_layout_kid_data = 0x7B0600F2;
        public static final int tv_supervision_description = 0x7B0600F3;
        public static final int tv_terms_body = 0x7B0600F4;
        public static final int tv_terms_title = 0x7B0600F5;
        public static final int tv_title_avatar_selector = 0x7B0600F6;
        public static final int tv_title_category_selector = 0x7B0600F7;
        public static final int tv_title_layout_data = 0x7B0600F8;
        public static final int tv_title_layout_kid_data = 0x7B0600F9;
        public static final int tv_title_pre_teen_data = 0x7B0600FA;
        public static final int tv_title_signup_finish = 0x7B0600FB;
        public static final int tv_title_supervision = 0x7B0600FC;
        public static final int tv_username_kid_data = 0x7B0600FD;
        public static final int tv_username_layout_data = 0x7B0600FE;
        public static final int user = 0x7B0600FF;
        public static final int userLastNameET = 0x7B060100;
        public static final int userLastNameEditText = 0x7B060101;
        public static final int userLayout = 0x7B060102;
        public static final int userNameET = 0x7B060103;
        public static final int userNameEditText = 0x7B060104;
        public static final int userNewPassET = 0x7B060105;
        public static final int userNewPassEditText = 0x7B060106;
        public static final int userOldPassET = 0x7B060107;
        public static final int userOldPassEditText = 0x7B060108;
        public static final int userRepeatNewPassET = 0x7B060109;
        public static final int userRepeatNewPassEditText = 0x7B06010A;
        public static final int username = 0x7B06010B;
        public static final int usernameLayout = 0x7B06010C;
        public static final int v_terms_separator = 0x7B06010D;
        public static final int vertical = 0x7B06010E;
        public static final int video = 0x7B06010F;
        public static final int videoSplash = 0x7B060110;
        public static final int viewPager2 = 0x7B060111;
        public static final int viewPagerRegisterSections = 0x7B060112;
        public static final int viewPagerSections = 0x7B060113;
        public static final int webview = 0x7B060114;

        private id() {
        }
    }

    public static final class layout {
        public static final int cell_achievement = 0x7B070000;
        public static final int cell_achievement_tv = 0x7B070001;
        public static final int cell_avatar_register = 0x7B070002;
        public static final int cell_interest_register = 0x7B070003;
        public static final int cell_login_language = 0x7B070004;
        public static final int cell_notification = 0x7B070005;
        public static final int cell_register_language = 0x7B070006;
        public static final int cell_reward = 0x7B070007;
        public static final int cell_reward_grid = 0x7B070008;
        public static final int cell_subscription_card = 0x7B070009;
        public static final int cell_user_ranking = 0x7B07000A;
        public static final int cell_user_ranking_tv = 0x7B07000B;
        public static final int dialog_avatar_bottom_sheet_actions = 0x7B07000C;
        public static final int dialog_edit_avatar = 0x7B07000D;
        public static final int dialog_edit_interests = 0x7B07000E;
        public static final int dialog_show_reward = 0x7B07000F;
        public static final int fragment_interests = 0x7B070010;
        public static final int fragment_login_tv = 0x7B070011;
        public static final int fragment_notifications = 0x7B070012;
        public static final int fragment_qr_dialog = 0x7B070013;
        public static final int fragment_ranking_tv = 0x7B070014;
        public static final int fragment_recover = 0x7B070015;
        public static final int fragment_splash = 0x7B070016;
        public static final int item_login = 0x7B070017;
        public static final int lang_item = 0x7B070018;
        public static final int lang_item_login = 0x7B070019;
        public static final int layout_add_content = 0x7B07001A;
        public static final int layout_avatar_selector = 0x7B07001B;
        public static final int layout_avatar_selector_item = 0x7B07001C;
        public static final int layout_category_selector = 0x7B07001D;
        public static final int layout_category_selector_item = 0x7B07001E;
        public static final int layout_data = 0x7B07001F;
        public static final int layout_edit_user_data = 0x7B070020;
        public static final int layout_finish = 0x7B070021;
        public static final int layout_interest = 0x7B070022;
        public static final int layout_kid_username = 0x7B070023;
        public static final int layout_language_spinner = 0x7B070024;
        public static final int layout_legal = 0x7B070025;
        public static final int layout_login = 0x7B070026;
        public static final int layout_not_logged = 0x7B070027;
        public static final int layout_notifications = 0x7B070028;
        public static final int layout_pre_teen_username = 0x7B070029;
        public static final int layout_ranking_tab_content_list = 0x7B07002A;
        public static final int layout_register = 0x7B07002B;
        public static final int layout_register_bottom = 0x7B07002C;
        public static final int layout_register_step_age = 0x7B07002D;
        public static final int layout_register_step_avatar = 0x7B07002E;
        public static final int layout_register_step_category = 0x7B07002F;
        public static final int layout_register_step_data = 0x7B070030;
        public static final int layout_register_step_final = 0x7B070031;
        public static final int layout_register_step_kid_user = 0x7B070032;
        public static final int layout_register_step_supervisor = 0x7B070033;
        public static final int layout_register_top = 0x7B070034;
        public static final int layout_reset_password = 0x7B070035;
        public static final int layout_reward_view = 0x7B070036;
        public static final int layout_selector = 0x7B070037;
        public static final int layout_signup = 0x7B070038;
        public static final int layout_splash = 0x7B070039;
        public static final int layout_subscriptions = 0x7B07003A;
        public static final int layout_supervision = 0x7B07003B;
        public static final int layout_terms = 0x7B07003C;
        public static final int layout_tutorial_slider = 0x7B07003D;
        public static final int layout_user_profile = 0x7B07003E;
        public static final int layout_user_ranking = 0x7B07003F;
        public static final int layout_user_subscriptions = 0x7B070040;
        public static final int layout_wizard = 0x7B070041;
        public static final int notification_item_layout = 0x7B070042;
        public static final int signup_role_selector_layout = 0x7B070043;
        public static final int tab_tutorial_slide = 0x7B070044;
        public static final int view_card_subscription = 0x7B070045;
        public static final int view_feature_subscription = 0x7B070046;

        private layout() {
        }
    }

    public static final class raw {
        public static final int splash = 0x7B080000;

        private raw() {
        }
    }

    public static final class string {
        public static final int accept_info_request_checkbox = 0x7B090000;
        public static final int accept_terms_checkbox = 0x7B090001;
        public static final int add_content = 0x7B090002;
        public static final int avatar_can_change_text = 0x7B090003;
        public static final int back = 0x7B090004;
        public static final int button_products = 0x7B090005;
        public static final int call_your_tutor_before_complete_the_register_form = 0x7B090006;
        public static final int cancel = 0x7B090007;
        public static final int check_email = 0x7B090008;
        public static final int choose_an_avatar_you_like = 0x7B090009;
        public static final int close = 0x7B09000A;
        public static final int confirm = 0x7B09000B;
        public static final int content_description_avatar_image = 0x7B09000C;
        public static final int date_formatted = 0x7B09000D;
        public static final int date_parser = 0x7B09000E;
        public static final int day = 0x7B09000F;
        public static final int delete_account = 0x7B090010;
        public static final int delete_account_confirm = 0x7B090011;
        public static final int delete_account_description = 0x7B090012;
        public static final int dialog_exit_no_save_message = 0x7B090013;
        public static final int dialog_exit_no_save_title = 0x7B090014;
        public static final int dialog_logout_message = 0x7B090015;
        public static final int dialog_logout_title = 0x7B090016;
        public static final int dialog_not_logged_message = 0x7B090017;
        public static final int dialog_not_logged_title = 0x7B090018;
        public static final int edit_avatar_image = 0x7B090019;
        public static final int edit_user_categories = 0x7B09001A;
        public static final int edit_user_info = 0x7B09001B;
        public static final int email = 0x7B09001C;
        public static final int emial_or_user_empty_error = 0x7B09001D;
        public static final int empty_user = 0x7B09001E;
        public static final int enable_notifications = 0x7B09001F;
        public static final int enter_btn = 0x7B090020;
        public static final int error_avatar_info = 0x7B090021;
        public static final int error_avatar_update_info = 0x7B090022;
        public static final int error_credentials_update_info = 0x7B090023;
        public static final int error_interests_info = 0x7B090024;
        public static final int error_interests_update_info = 0x7B090025;
        public static final int error_language_update_info = 0x7B090026;
        public static final int error_last_name_info = 0x7B090027;
        public static final int error_login_message = 0x7B090028;
        public static final int error_login_title = 0x7B090029;
        public static final int error_name_info = 0x7B09002A;
        public static final int error_name_update_info = 0x7B09002B;
        public static final int error_password_incorrect = 0x7B09002C;
        public static final int error_password_not_valid_info = 0x7B09002D;
        public static final int error_time_out = 0x7B09002E;
        public static final int exit = 0x7B09002F;
        public static final int forgotten_password_button = 0x7B090030;
        public static final int google_sign_in = 0x7B090031;
        public static final int google_sign_up = 0x7B090032;
        public static final int great = 0x7B090033;
        public static final int guest_button = 0x7B090034;
        public static final int guest_button_app = 0x7B090035;
        public static final int hello_blank_fragment = 0x7B090036;
        public static final int hint_login_missing_password = 0x7B090037;
        public static final int hint_login_missing_username = 0x7B090038;
        public static final int hint_login_password = 0x7B090039;
        public static final int hint_login_password_not_valid = 0x7B09003A;
        public static final int hint_login_username = 0x7B09003B;
        public static final int hint_login_username_not_existent = 0x7B09003C;
        public static final int hint_username_signup = 0x7B09003D;
        public static final int how_old = 0x7B09003E;
        public static final int how_old_subtitle = 0x7B09003F;
        public static final int invalid_credentials = 0x7B090040;
        public static final int invalid_user = 0x7B090041;
        public static final int last_achievements = 0x7B090042;
        public static final int last_names = 0x7B090043;
        public static final int last_week = 0x7B090044;
        public static final int login_button = 0x7B090045;
        public static final int login_language_es = 0x7B090046;
        public static final int login_language_gl = 0x7B090047;
        public static final int login_logging = 0x7B090048;
        public static final int login_no_translate = 0x7B090049;
        public static final int login_reset_password_confirm = 0x7B09004A;
        public static final int login_reset_password_hint = 0x7B09004B;
        public static final int login_reset_password_subtitle = 0x7B09004C;
        public static final int login_reset_password_title = 0x7B09004D;
        public static final int login_subtitle = 0x7B09004E;
        public static final int login_text = 0x7B09004F;
        public static final int logout = 0x7B090050;
        public static final int lvl_text = 0x7B090051;
        public static final int month = 0x7B090052;
        public static final int name = 0x7B090053;
        public static final int new_pass = 0x7B090054;
        public static final int next = 0x7B090055;
        public static final int next_achievement = 0x7B090056;
        public static final int next_achievements = 0x7B090057;
        public static final int notifications = 0x7B090058;
        public static final int obtained_from_achievement = 0x7B090059;
        public static final int old_pass = 0x7B09005A;
        public static final int omit = 0x7B09005B;
        public static final int password_empty = 0x7B09005C;
        public static final int password_reset_sent = 0x7B09005D;
        public static final int password_validator_error = 0x7B09005E;
        public static final int percent = 0x7B09005F;
        public static final int placeholder_empty_subscriptions = 0x7B090060;
        public static final int placeholder_not_achievements = 0x7B090061;
        public static final int placeholder_not_notifications = 0x7B090062;
        public static final int pos_ranking = 0x7B090063;
        public static final int position_text = 0x7B090064;
        public static final int qr_legend_register = 0x7B090065;
        public static final int ranking = 0x7B090066;
        public static final int ranking_tab = 0x7B090067;
        public static final int recover_button = 0x7B090068;
        public static final int recover_password = 0x7B090069;
        public static final int register = 0x7B09006A;
        public static final int register_button = 0x7B09006B;
        public static final int repeat_pass = 0x7B09006C;
        public static final int reset_pass_sent = 0x7B09006D;
        public static final int save = 0x7B09006E;
        public static final int see_ranking = 0x7B09006F;
        public static final int select_your_pack = 0x7B090070;
        public static final int send = 0x7B090071;
        public static final int signup_button = 0x7B090072;
        public static final int snackbar_error_email = 0x7B090073;
        public static final int snackbar_error_info_updated = 0x7B090074;
        public static final int snackbar_error_passwords = 0x7B090075;
        public static final int snackbar_error_username = 0x7B090076;
        public static final int snackbar_info_updated = 0x7B090077;
        public static final int str_btn_operation_roll = 0x7B090078;
        public static final int str_category_selector_title = 0x7B090079;
        public static final int str_data_password_blank = 0x7B09007A;
        public static final int str_data_password_not_matched = 0x7B09007B;
        public static final int str_error_not_valid = 0x7B09007C;
        public static final int str_error_not_valid_birthday = 0x7B09007D;
        public static final int str_error_not_valid_birthday_selected = 0x7B09007E;
        public static final int str_error_not_valid_email = 0x7B09007F;
        public static final int str_error_not_valid_username = 0x7B090080;
        public static final int str_error_selection_required = 0x7B090081;
        public static final int str_finish_message = 0x7B090082;
        public static final int str_general_ok = 0x7B090083;
        public static final int str_generic_warning_title = 0x7B090084;
        public static final int str_hint_birth = 0x7B090085;
        public static final int str_hint_data_name = 0x7B090086;
        public static final int str_hint_data_surname = 0x7B090087;
        public static final int str_hint_mail = 0x7B090088;
        public static final int str_hint_password_data = 0x7B090089;
        public static final int str_hint_repeat_password_data = 0x7B09008A;
        public static final int str_hint_username = 0x7B09008B;
        public static final int str_lang_galician = 0x7B09008C;
        public static final int str_lang_spanish = 0x7B09008D;
        public static final int str_legal_terms_title = 0x7B09008E;
        public static final int str_pre_teen_title = 0x7B09008F;
        public static final int str_role_selector_kid = 0x7B090090;
        public static final int str_role_selector_pre_teen = 0x7B090091;
        public static final int str_role_selector_teen = 0x7B090092;
        public static final int str_signup_error = 0x7B090093;
        public static final int str_signup_error_category = 0x7B090094;
        public static final int str_signup_general_error = 0x7B090095;
        public static final int str_signup_success_register = 0x7B090096;
        public static final int str_title_avatar_selector = 0x7B090097;
        public static final int str_tooltip_password = 0x7B090098;
        public static final int str_tv_subtitle_avatar_selector = 0x7B090099;
        public static final int str_tv_title_data = 0x7B09009A;
        public static final int str_username_data = 0x7B09009B;
        public static final int subscription_want = 0x7B09009C;
        public static final int supervision_subtitle = 0x7B09009D;
        public static final int thirty_one_no_translate = 0x7B09009E;
        public static final int tiivii_name = 0x7B09009F;
        public static final int title_end_tutorial_description = 0x7B0900A0;
        public static final int title_end_tutorial_page = 0x7B0900A1;
        public static final int title_first_tutorial_description = 0x7B0900A2;
        public static final int title_first_tutorial_page = 0x7B0900A3;
        public static final int title_second_tutorial_description = 0x7B0900A4;
        public static final int title_second_tutorial_page = 0x7B0900A5;
        public static final int title_step_data_tiivii = 0x7B0900A6;
        public static final int title_step_partners_tiivii = 0x7B0900A7;
        public static final int title_subscription = 0x7B0900A8;
        public static final int tooltip_username = 0x7B0900A9;
        public static final int total = 0x7B0900AA;
        public static final int total_achievements = 0x7B0900AB;
        public static final int total_steps = 0x7B0900AC;
        public static final int tuto_title_1 = 0x7B0900AD;
        public static final int tuto_title_2 = 0x7B0900AE;
        public static final int tuto_title_3 = 0x7B0900AF;
        public static final int tuto_title_4 = 0x7B0900B0;
        public static final int tuto_txt_1 = 0x7B0900B1;
        public static final int tuto_txt_2 = 0x7B0900B2;
        public static final int tuto_txt_3 = 0x7B0900B3;
        public static final int tuto_txt_4 = 0x7B0900B4;
        public static final int tutorial = 0x7B0900B5;
        public static final int tv_congrats_title_finish = 0x7B0900B6;
        public static final int tv_next_button = 0x7B0900B7;
        public static final int tv_prev_button = 0x7B0900B8;
        public static final int tv_subtitle_data = 0x7B0900B9;
        public static final int tv_subtitle_kid_username = 0x7B0900BA;
        public static final int tv_subtitle_role_selector = 0x7B0900BB;
        public static final int tv_subtitle_supervision = 0x7B0900BC;
        public static final int tv_title_kid_username = 0x7B0900BD;
        public static final int tv_title_role_selector = 0x7B0900BE;
        public static final int tv_title_supervision = 0x7B0900BF;
        public static final int twelve_no_translate = 0x7B0900C0;
        public static final int unexpected_error = 0x7B0900C1;
        public static final int update_data = 0x7B0900C2;
        public static final int user_profile = 0x7B0900C3;
        public static final int welcome = 0x7B0900C4;
        public static final int year = 0x7B0900C5;
        public static final int your_achievements = 0x7B0900C6;

        private string() {
        }
    }

    public static final class style {
        public static final int SplashTheme = 0x7B0A0000;

        private style() {
        }
    }

    public static final class styleable {
        public static final int BaseCircleIndicator_ci_animator = 0;
        public static final int BaseCircleIndicator_ci_animator_reverse = 1;
        public static final int BaseCircleIndicator_ci_drawable = 2;
        public static final int BaseCircleIndicator_ci_drawable_unselected = 3;
        public static final int BaseCircleIndicator_ci_gravity = 4;
        public static final int BaseCircleIndicator_ci_height = 5;
        public static final int BaseCircleIndicator_ci_margin = 6;
        public static final int BaseCircleIndicator_ci_orientation = 7;
        public static final int BaseCircleIndicator_ci_width = 8;
        public static final int ButtonStyleable_android_text = 0;
        public static final int ButtonStyleable_isDarkTheme = 1;
        public static final int[] BaseCircleIndicator = {0x7B020000, 0x7B020001, 0x7B020002, 0x7B020003, 0x7B020004, 0x7B020005, 0x7B020006, 0x7B020007, 0x7B020008};
        public static final int[] ButtonStyleable = {android.R.attr.text, 0x7B020009};

        private styleable() {
        }
    }
}

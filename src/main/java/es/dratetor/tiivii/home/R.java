package es.dratetor.tiivii.home;

public final class R {
  private R() {}

  public static final class dimen {
    private dimen() {}

    public static final int title_banner = 2113994752;
  }

  public static final class drawable {
    private drawable() {}

    public static final int background_add_highlighted = 2114060288;

    public static final int background_add_highlighted_filled = 2114060289;

    public static final int background_error = 2114060290;

    public static final int banner_large_shadow = 2114060291;

    public static final int button_catalogue = 2114060292;

    public static final int exit = 2114060293;

    public static final int favs = 2114060294;

    public static final int gradient_content_background = 2114060295;

    public static final int highlighted_shadow = 2114060296;

    public static final int ic_add_highligted = 2114060297;

    public static final int ic_arrow_forward = 2114060298;

    public static final int ic_medal_white = 2114060299;

    public static final int ic_play = 2114060300;

    public static final int menu = 2114060301;

    public static final int notifications = 2114060302;

    public static final int power = 2114060303;

    public static final int progress_bar_states = 2114060304;

    public static final int ribbon_shape = 2114060305;

    public static final int search = 2114060306;
  }

  public static final class id {
    private id() {}

    public static final int buttonActionFav = 2114125824;

    public static final int buttonBack = 2114125825;

    public static final int buttonFilters = 2114125826;

    public static final int buttonFullContent = 2114125827;

    public static final int buttonNext = 2114125828;

    public static final int buttonOmitOnBoard = 2114125829;

    public static final int buttonSeeContent = 2114125830;

    public static final int cardOnBoard = 2114125831;

    public static final int cardViewContent = 2114125832;

    public static final int constraintViewMain = 2114125833;

    public static final int constraint_end_title = 2114125834;

    public static final int constraint_start_title = 2114125835;

    public static final int constraint_start_uh = 2114125836;

    public static final int constraint_top_description = 2114125837;

    public static final int constraint_top_oh = 2114125838;

    public static final int constraint_top_title = 2114125839;

    public static final int constraint_top_uh = 2114125840;

    public static final int contentTag = 2114125841;

    public static final int contentTagLinear = 2114125842;

    public static final int contentTagTVGView = 2114125843;

    public static final int contentTagView = 2114125844;

    public static final int error_description = 2114125845;

    public static final int error_title = 2114125846;

    public static final int gradientBackground = 2114125847;

    public static final int guideline = 2114125848;

    public static final int guidelineCenter = 2114125849;

    public static final int image = 2114125850;

    public static final int imageActionFav = 2114125851;

    public static final int imagePlay = 2114125852;

    public static final int imageView = 2114125853;

    public static final int imgBackground = 2114125854;

    public static final int imgCardView = 2114125855;

    public static final int infoCard = 2114125856;

    public static final int label = 2114125857;

    public static final int linearCalendar = 2114125858;

    public static final int linearOnLive = 2114125859;

    public static final int linearRating = 2114125860;

    public static final int materialTextView = 2114125861;

    public static final int materialTextView2 = 2114125862;

    public static final int materialTextView3 = 2114125863;

    public static final int oh = 2114125864;

    public static final int onBoardingLocker = 2114125865;

    public static final int placeholder_error = 2114125866;

    public static final int progress = 2114125867;

    public static final int rate = 2114125868;

    public static final int rating = 2114125869;

    public static final int ratingBar = 2114125870;

    public static final int recyclerView = 2114125871;

    public static final int refreshRecycler = 2114125872;

    public static final int subtitle = 2114125873;

    public static final int tablayout = 2114125874;

    public static final int textDaySelected = 2114125875;

    public static final int textPublished = 2114125876;

    public static final int textViewScore = 2114125877;

    public static final int textViewScoreEmpty = 2114125878;

    public static final int timer = 2114125879;

    public static final int title = 2114125880;

    public static final int uh = 2114125881;

    public static final int viewPager = 2114125882;
  }

  public static final class layout {
    private layout() {}

    public static final int cell_content_banner = 2114191360;

    public static final int cell_content_banner_large = 2114191361;

    public static final int cell_content_catalogue_full = 2114191362;

    public static final int cell_content_circular = 2114191363;

    public static final int cell_content_filter = 2114191364;

    public static final int cell_content_highlight = 2114191365;

    public static final int cell_content_live = 2114191366;

    public static final int cell_content_live_full = 2114191367;

    public static final int cell_content_news = 2114191368;

    public static final int cell_content_poster = 2114191369;

    public static final int cell_content_progress = 2114191370;

    public static final int cell_empty = 2114191371;

    public static final int cell_widget_catalogue_full = 2114191372;

    public static final int cell_widget_common = 2114191373;

    public static final int cell_widget_highlight = 2114191374;

    public static final int cell_widget_live_full = 2114191375;

    public static final int cell_widget_no_title = 2114191376;

    public static final int cell_widget_subtitle = 2114191377;

    public static final int custom_card_layout = 2114191378;

    public static final int layout_error = 2114191379;

    public static final int layout_home = 2114191380;

    public static final int option_card_layout = 2114191381;
  }

  public static final class string {
    private string() {}

    public static final int accept_tv = 2114256896;

    public static final int adding_to_list = 2114256897;

    public static final int confirm_exit_tv = 2114256898;

    public static final int error_menu_home = 2114256899;

    public static final int error_oh = 2114256900;

    public static final int error_uh = 2114256901;

    public static final int exit_confirm_tv = 2114256902;

    public static final int exit_tv = 2114256903;

    public static final int interests_tv = 2114256904;

    public static final int live = 2114256905;

    public static final int live_subtitle_start_time = 2114256906;

    public static final int live_subtitle_started = 2114256907;

    public static final int live_subtitle_started_at = 2114256908;

    public static final int live_subtitle_to_start = 2114256909;

    public static final int logout_message = 2114256910;

    public static final int notifications_tv = 2114256911;

    public static final int on_boarding_home = 2114256912;

    public static final int on_boarding_ranking = 2114256913;

    public static final int on_boarding_user = 2114256914;

    public static final int on_live = 2114256915;

    public static final int open_full_content = 2114256916;

    public static final int options = 2114256917;

    public static final int ranking_rewards_tv = 2114256918;

    public static final int removing_to_list = 2114256919;

    public static final int see_content = 2114256920;

    public static final int see_detail = 2114256921;

    public static final int snackbar_error_widgets = 2114256922;
  }
}

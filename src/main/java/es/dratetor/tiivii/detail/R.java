package es.dratetor.tiivii.detail;

public final class R {
  private R() {}

  public static final class animator {
    private animator() {}

    public static final int highlight_color = 0x7a010000;

    public static final int rotate_135anticlockwise = 0x7a010001;

    public static final int rotate_135clockwise = 0x7a010002;

    public static final int rotate_315anticlockwise = 0x7a010003;

    public static final int rotate_315clockwise = 0x7a010004;
  }

  public static final class drawable {
    private drawable() {}

    public static final int background_action_button = 0x7a020000;

    public static final int background_add_list_detail = 0x7a020001;

    public static final int background_add_list_detail_filled = 0x7a020002;

    public static final int cross_to_plus = 0x7a020003;

    public static final int detail_shadow = 0x7a020004;

    public static final int highlight_selector = 0x7a020005;

    public static final int ic_add = 0x7a020006;

    public static final int ic_add_remove = 0x7a020007;

    public static final int ic_alert_circle_outline = 0x7a020008;

    public static final int ic_chevron_back = 0x7a020009;

    public static final int ic_dislike_new = 0x7a02000a;

    public static final int ic_edit = 0x7a02000b;

    public static final int ic_ellipsis_vertical = 0x7a02000c;

    public static final int ic_like_new = 0x7a02000d;

    public static final int ic_remove = 0x7a02000e;

    public static final int ic_send = 0x7a02000f;

    public static final int ic_share = 0x7a020010;

    public static final int ic_thumbs_up_outline = 0x7a020011;

    public static final int ic_trash = 0x7a020012;

    public static final int plus_to_cross = 0x7a020013;

    public static final int ribbon_shape = 0x7a020014;

    public static final int subtitle = 0x7a020015;
  }

  public static final class id {
    private id() {}

    public static final int appBar = 0x7a030000;

    public static final int author = 0x7a030001;

    public static final int avatarImageView = 0x7a030002;

    public static final int background = 0x7a030003;

    public static final int backgroundOnBoarding = 0x7a030004;

    public static final int backgroundOnBoardingBottom = 0x7a030005;

    public static final int buttonActionFav = 0x7a030006;

    public static final int buttonActionShare = 0x7a030007;

    public static final int buttonAddFav = 0x7a030008;

    public static final int buttonConfirmEdit = 0x7a030009;

    public static final int buttonDelete = 0x7a03000a;

    public static final int buttonDislike = 0x7a03000b;

    public static final int buttonDislikeNew = 0x7a03000c;

    public static final int buttonEdit = 0x7a03000d;

    public static final int buttonGoToParent = 0x7a03000e;

    public static final int buttonLike = 0x7a03000f;

    public static final int buttonLikeNew = 0x7a030010;

    public static final int buttonOmitOnBoard = 0x7a030011;

    public static final int buttonOpenActions = 0x7a030012;

    public static final int buttonPlayContent = 0x7a030013;

    public static final int buttonReportAudio = 0x7a030014;

    public static final int buttonReportContent = 0x7a030015;

    public static final int buttonReportCopyright = 0x7a030016;

    public static final int buttonReportDangerous = 0x7a030017;

    public static final int buttonReportMisleading = 0x7a030018;

    public static final int buttonReportOther = 0x7a030019;

    public static final int buttonReportViolence = 0x7a03001a;

    public static final int buttonSeeContent = 0x7a03001b;

    public static final int buttonSend = 0x7a03001c;

    public static final int buttonSendComment = 0x7a03001d;

    public static final int card = 0x7a03001e;

    public static final int cardOnBoardLeft = 0x7a03001f;

    public static final int cardOnBoardRight = 0x7a030020;

    public static final int cardViewContent = 0x7a030021;

    public static final int category = 0x7a030022;

    public static final int checked = 0x7a030023;

    public static final int collapsingToolbar = 0x7a030024;

    public static final int constraintSendComment = 0x7a030025;

    public static final int container = 0x7a030026;

    public static final int contentTagView = 0x7a030027;

    public static final int contentView = 0x7a030028;

    public static final int coordinatorLayout = 0x7a030029;

    public static final int date = 0x7a03002a;

    public static final int description = 0x7a03002b;

    public static final int editTextComment = 0x7a03002c;

    public static final int editTextDescription = 0x7a03002d;

    public static final int editTextMessage = 0x7a03002e;

    public static final int fragment_history_menu_bottom = 0x7a03002f;

    public static final int guidelineCenter = 0x7a030030;

    public static final int guideline_parent_bottom_image = 0x7a030031;

    public static final int guideline_parent_end = 0x7a030032;

    public static final int guideline_parent_start = 0x7a030033;

    public static final int image = 0x7a030034;

    public static final int imageActionFav = 0x7a030035;

    public static final int imageHeader = 0x7a030036;

    public static final int imageLike = 0x7a030037;

    public static final int imageViewContentBackground = 0x7a030038;

    public static final int imgCardView = 0x7a030039;

    public static final int infoCard = 0x7a03003a;

    public static final int linearActionsButtons = 0x7a03003b;

    public static final int linearLayout2 = 0x7a03003c;

    public static final int linearLikeDislike = 0x7a03003d;

    public static final int linearRating = 0x7a03003e;

    public static final int linear_container = 0x7a03003f;

    public static final int loader = 0x7a030040;

    public static final int loaderFrame = 0x7a030041;

    public static final int loaderIndicator = 0x7a030042;

    public static final int mainLayout = 0x7a030043;

    public static final int no_rating = 0x7a030044;

    public static final int progressBar = 0x7a030045;

    public static final int qr = 0x7a030046;

    public static final int rating = 0x7a030047;

    public static final int ratingBar = 0x7a030048;

    public static final int rating_container = 0x7a030049;

    public static final int recyclerParent = 0x7a03004a;

    public static final int recyclerView = 0x7a03004b;

    public static final int recycler_sections = 0x7a03004c;

    public static final int related = 0x7a03004d;

    public static final int scroll = 0x7a03004e;

    public static final int shadowBackground = 0x7a03004f;

    public static final int side_image = 0x7a030050;

    public static final int subtitle = 0x7a030051;

    public static final int tabLayout = 0x7a030052;

    public static final int textMessage = 0x7a030053;

    public static final int textTime = 0x7a030054;

    public static final int textUser = 0x7a030055;

    public static final int textViewContentAuthor = 0x7a030056;

    public static final int textViewContentCategory = 0x7a030057;

    public static final int textViewContentInfoSeparator = 0x7a030058;

    public static final int textViewContentPublishDate = 0x7a030059;

    public static final int textViewContentTitle = 0x7a03005a;

    public static final int textViewKey = 0x7a03005b;

    public static final int textViewScore = 0x7a03005c;

    public static final int textViewScoreEmpty = 0x7a03005d;

    public static final int textViewValue = 0x7a03005e;

    public static final int textView_Avatar = 0x7a03005f;

    public static final int textView_Name = 0x7a030060;

    public static final int textView_Role = 0x7a030061;

    public static final int textView_parent_title = 0x7a030062;

    public static final int title = 0x7a030063;

    public static final int titleDescription = 0x7a030064;

    public static final int title_related = 0x7a030065;

    public static final int toolbar = 0x7a030066;

    public static final int toolbarBackButton = 0x7a030067;

    public static final int toolbarTitle = 0x7a030068;

    public static final int topInfoConstraint = 0x7a030069;

    public static final int unchecked = 0x7a03006a;

    public static final int video = 0x7a03006b;

    public static final int viewPagerDetailSections = 0x7a03006c;

    public static final int webViewEmbed = 0x7a03006d;
  }

  public static final class layout {
    private layout() {}

    public static final int cell_cast = 0x7a040000;

    public static final int cell_comment = 0x7a040001;

    public static final int cell_content = 0x7a040002;

    public static final int cell_description = 0x7a040003;

    public static final int cell_key_value = 0x7a040004;

    public static final int cell_parent = 0x7a040005;

    public static final int custom_card_detail_layout = 0x7a040006;

    public static final int dialog_comment_bottom_sheet_actions = 0x7a040007;

    public static final int dialog_report_bottom_sheet = 0x7a040008;

    public static final int fragment_detail = 0x7a040009;

    public static final int layout_detail = 0x7a04000a;

    public static final int layout_detail_news = 0x7a04000b;

    public static final int layout_tab_additional_info = 0x7a04000c;

    public static final int layout_tab_comments = 0x7a04000d;

    public static final int layout_tab_content_list = 0x7a04000e;

    public static final int layout_tab_extended_info = 0x7a04000f;
  }

  public static final class string {
    private string() {}

    public static final int adding_to_list = 0x7a050000;

    public static final int avatar = 0x7a050001;

    public static final int back_to_parent = 0x7a050002;

    public static final int comments = 0x7a050003;

    public static final int contenido_relacionado = 0x7a050004;

    public static final int content_locked = 0x7a050005;

    public static final int created_by = 0x7a050006;

    public static final int delete = 0x7a050007;

    public static final int description_header_info = 0x7a050008;

    public static final int dialog_ar_message = 0x7a050009;

    public static final int dialog_ar_title = 0x7a05000a;

    public static final int edit = 0x7a05000b;

    public static final int episode_num = 0x7a05000c;

    public static final int error_guest_locked = 0x7a05000d;

    public static final int error_other_report = 0x7a05000e;

    public static final int error_rating_locked = 0x7a05000f;

    public static final int error_report_not_selected = 0x7a050010;

    public static final int games = 0x7a050011;

    public static final int header_cast_inof = 0x7a050012;

    public static final int header_langs_info = 0x7a050013;

    public static final int header_tech_info = 0x7a050014;

    public static final int hint_comments = 0x7a050015;

    public static final int hint_report_other = 0x7a050016;

    public static final int info = 0x7a050017;

    public static final int my_list = 0x7a050018;

    public static final int new_like = 0x7a050019;

    public static final int on_boarding_comments = 0x7a05001a;

    public static final int on_boarding_detail_description = 0x7a05001b;

    public static final int on_boarding_detail_fav = 0x7a05001c;

    public static final int on_boarding_detail_like = 0x7a05001d;

    public static final int on_boarding_detail_play = 0x7a05001e;

    public static final int on_boarding_detail_ranking = 0x7a05001f;

    public static final int on_boarding_detail_related = 0x7a050020;

    public static final int on_boarding_detail_share = 0x7a050021;

    public static final int other = 0x7a050022;

    public static final int playback_error = 0x7a050023;

    public static final int playlist = 0x7a050024;

    public static final int related = 0x7a050025;

    public static final int remove_to_list = 0x7a050026;

    public static final int report = 0x7a050027;

    public static final int report_audio_problem = 0x7a050028;

    public static final int report_content = 0x7a050029;

    public static final int report_copyright = 0x7a05002a;

    public static final int report_dangerous = 0x7a05002b;

    public static final int report_misleading = 0x7a05002c;

    public static final int report_violence = 0x7a05002d;

    public static final int second_title_report_dialog = 0x7a05002e;

    public static final int see_content = 0x7a05002f;

    public static final int see_detail = 0x7a050030;

    public static final int sending_comment = 0x7a050031;

    public static final int share = 0x7a050032;

    public static final int stars_count = 0x7a050033;

    public static final int start_serie = 0x7a050034;

    public static final int title_report_dialog = 0x7a050035;

    public static final int unavailable_content = 0x7a050036;

    public static final int users_count = 0x7a050037;
  }
}

package es.dratetor.tiivii.player;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static final int player_button_bg = 0x7d010000;
  }

  public static final class dimen {

    private dimen() {}

    public static final int button_player_size = 0x7d020000;
  }

  public static final class drawable {

    private drawable() {}

    public static final int black_to_trasparent = 0x7d030000;

    public static final int ic_cast = 0x7d030001;

    public static final int ic_chat = 0x7d030002;

    public static final int ic_cross_white = 0x7d030003;

    public static final int ic_down_arrow = 0x7d030004;

    public static final int ic_fastfoward = 0x7d030005;

    public static final int ic_forward_ten = 0x7d030006;

    public static final int ic_rewind = 0x7d030007;

    public static final int ic_rewind_ten = 0x7d030008;

    public static final int ic_timeline = 0x7d030009;

    public static final int ic_timeline_button = 0x7d03000a;

    public static final int transparent_to_black = 0x7d03000b;
  }

  public static final class id {

    private id() {}

    public static final int buttonBackToDetail = 0x7d040000;

    public static final int buttonChat = 0x7d040001;

    public static final int buttonCloseChat = 0x7d040002;

    public static final int buttonCloseTimeline = 0x7d040003;

    public static final int buttonSeekBackward = 0x7d040004;

    public static final int buttonSeekForward = 0x7d040005;

    public static final int buttonSendChat = 0x7d040006;

    public static final int buttonTimeline = 0x7d040007;

    public static final int chatHeightCalculator = 0x7d040008;

    public static final int chatMenuContent = 0x7d040009;

    public static final int chatMenuView = 0x7d04000a;

    public static final int constraintSendChat = 0x7d04000b;

    public static final int constraintTopActions = 0x7d04000c;

    public static final int contentTitle = 0x7d04000d;

    public static final int customViewContainer = 0x7d04000e;

    public static final int custom_next = 0x7d04000f;

    public static final int editTextChat = 0x7d040010;

    public static final int forkHeightCalculator = 0x7d040011;

    public static final int forkMenuContent = 0x7d040012;

    public static final int forkMenuView = 0x7d040013;

    public static final int guideline_bottom = 0x7d040014;

    public static final int guideline_left = 0x7d040015;

    public static final int guideline_right = 0x7d040016;

    public static final int imageIcChat = 0x7d040017;

    public static final int imageIcTimeline = 0x7d040018;

    public static final int imageView = 0x7d040019;

    public static final int imgCastBackground = 0x7d04001a;

    public static final int lay_poll_img_option = 0x7d04001b;

    public static final int lay_poll_text_option = 0x7d04001c;

    public static final int loader = 0x7d04001d;

    public static final int mediaRouteButton = 0x7d04001e;

    public static final int next_content = 0x7d04001f;

    public static final int playerCastView = 0x7d040020;

    public static final int playerView = 0x7d040021;

    public static final int poll_title = 0x7d040022;

    public static final int progressBar = 0x7d040023;

    public static final int progressBarChat = 0x7d040024;

    public static final int progressBar_text = 0x7d040025;

    public static final int qr = 0x7d040026;

    public static final int rcyl_poll_list = 0x7d040027;

    public static final int recyclerChat = 0x7d040028;

    public static final int recyclerFork = 0x7d040029;

    public static final int recyclerTimeline = 0x7d04002a;

    public static final int screenConstraint = 0x7d04002b;

    public static final int scrollTimelineContent = 0x7d04002c;

    public static final int speed = 0x7d04002d;

    public static final int textForkTitle = 0x7d04002e;

    public static final int textTitle = 0x7d04002f;

    public static final int textView = 0x7d040030;

    public static final int textView2 = 0x7d040031;

    public static final int text_poll_item = 0x7d040032;

    public static final int time_bar = 0x7d040033;

    public static final int timelineContent = 0x7d040034;

    public static final int timelineHeightCalculator = 0x7d040035;

    public static final int timelineMenuContent = 0x7d040036;

    public static final int timelineMenuView = 0x7d040037;

    public static final int txt_percent = 0x7d040038;

    public static final int txt_title = 0x7d040039;

    public static final int webview = 0x7d04003a;
  }

  public static final class layout {

    private layout() {}

    public static final int custom_poll_widget = 0x7d050000;

    public static final int exo_player_custom_control_view = 0x7d050001;

    public static final int layout_chat = 0x7d050002;

    public static final int layout_fork_options = 0x7d050003;

    public static final int layout_player = 0x7d050004;

    public static final int layout_player_interactive = 0x7d050005;

    public static final int layout_player_interceptor = 0x7d050006;

    public static final int layout_player_spherical = 0x7d050007;

    public static final int layout_timeline = 0x7d050008;

    public static final int poll_image_list_item = 0x7d050009;

    public static final int poll_text_list_item = 0x7d05000a;

    public static final int speed_layout = 0x7d05000b;
  }

  public static final class string {

    private string() {}

    public static final int back_to_detail = 0x7d060000;

    public static final int chat = 0x7d060001;

    public static final int demo_video = 0x7d060002;

    public static final int missing_achievements = 0x7d060003;

    public static final int missing_product = 0x7d060004;

    public static final int next_ep_npt_available = 0x7d060005;

    public static final int qr_content_description = 0x7d060006;

    public static final int timeline = 0x7d060007;

    public static final int video_error = 0x7d060008;

    public static final int video_live_error = 0x7d060009;
  }
}

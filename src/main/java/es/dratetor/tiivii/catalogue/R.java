package es.dratetor.tiivii.catalogue;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int node_selector_text_color=0x79010000;
  }

  public static final class dimen {
    private dimen() {}

    public static final int catalogue_padding=0x79020000;

    public static final int full_content_padding=0x79020001;
  }

  public static final class drawable {
    private drawable() {}

    public static final int background_add_content_list=0x79030000;

    public static final int background_add_content_list_filled=0x79030001;

    public static final int ic_add_content_list=0x79030002;

    public static final int ic_caret_down=0x79030003;

    public static final int ic_like_new=0x79030004;

    public static final int node_selector_color=0x79030005;

    public static final int non_selected_node=0x79030006;

    public static final int selected_node=0x79030007;
  }

  public static final class id {
    private id() {}

    public static final int appBar=0x79040000;

    public static final int buttonActionFav=0x79040001;

    public static final int buttonFilters=0x79040002;

    public static final int buttonNode=0x79040003;

    public static final int buttonSeeContent=0x79040004;

    public static final int buttonSubnode=0x79040005;

    public static final int cardViewContent=0x79040006;

    public static final int contentTagView=0x79040007;

    public static final int contentView=0x79040008;

    public static final int coordinatorLayout=0x79040009;

    public static final int guidelineCenter=0x7904000a;

    public static final int guidelineCenterScoll=0x7904000b;

    public static final int imageActionFav=0x7904000c;

    public static final int imageViewContentBackground=0x7904000d;

    public static final int imgCardView=0x7904000e;

    public static final int linearLayout2=0x7904000f;

    public static final int linearRating=0x79040010;

    public static final int loaderIndicator=0x79040011;

    public static final int nestedScroll=0x79040012;

    public static final int nodeScroll=0x79040013;

    public static final int nodeSelector=0x79040014;

    public static final int placeholderResults=0x79040015;

    public static final int progressBar=0x79040016;

    public static final int ratingBar=0x79040017;

    public static final int recyclerView=0x79040018;

    public static final int searchView=0x79040019;

    public static final int subtitle=0x7904001a;

    public static final int tabLayout=0x7904001b;

    public static final int textViewContentTitle=0x7904001c;

    public static final int textViewScore=0x7904001d;

    public static final int textViewScoreEmpty=0x7904001e;

    public static final int title=0x7904001f;

    public static final int toolbar=0x79040020;
  }

  public static final class layout {
    private layout() {}

    public static final int cell_content_item=0x79050000;

    public static final int layout_catalogue=0x79050001;

    public static final int layout_discover=0x79050002;

    public static final int layout_full_content=0x79050003;
  }

  public static final class string {
    private string() {}

    public static final int catalogue=0x79060000;

    public static final int discover=0x79060001;

    public static final int error_menu_home=0x79060002;

    public static final int error_oh=0x79060003;

    public static final int error_uh=0x79060004;

    public static final int highest_score=0x79060005;

    public static final int least_popular=0x79060006;

    public static final int lowest_score=0x79060007;

    public static final int most_popular=0x79060008;

    public static final int most_recent_first=0x79060009;

    public static final int oldest_first=0x7906000a;

    public static final int placeholder_catalogue=0x7906000b;

    public static final int search=0x7906000c;

    public static final int see_all=0x7906000d;

    public static final int see_detail=0x7906000e;

    public static final int title_alphabetical=0x7906000f;

    public static final int title_alphabetical_reversed=0x79060010;
  }
}

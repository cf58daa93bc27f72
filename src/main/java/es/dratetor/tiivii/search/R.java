package es.dratetor.tiivii.search;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int buttonSeeContent = 0x7c010000;

    public static final int cardViewContent = 0x7c010001;

    public static final int contentTagView = 0x7c010002;

    public static final int contentView = 0x7c010003;

    public static final int emptyPlaceholder = 0x7c010004;

    public static final int guidelineCenter = 0x7c010005;

    public static final int image = 0x7c010006;

    public static final int imgCardView = 0x7c010007;

    public static final int infoCard = 0x7c010008;

    public static final int linearLayout2 = 0x7c010009;

    public static final int linearRating = 0x7c01000A;

    public static final int ratingBar = 0x7c01000B;

    public static final int recyclerView = 0x7c01000C;

    public static final int refreshRecycler = 0x7c01000D;

    public static final int searchView = 0x7c01000E;

    public static final int subtitle = 0x7c01000F;

    public static final int textViewScore = 0x7c010010;

    public static final int textViewScoreEmpty = 0x7c010011;

    public static final int title = 0x7c010012;
  }

  public static final class layout {
    private layout() {}

    public static final int cell_content_search = 0x7c020000;

    public static final int layout_search = 0x7c020001;

    public static final int search_card_layout = 0x7c020002;
  }

  public static final class string {
    private string() {}

    public static final int placeholder_do_search = 0x7c030000;

    public static final int placeholder_empty_results = 0x7c030001;

    public static final int results = 0x7c030002;

    public static final int see_content = 0x7c030003;
  }
}

/*
 * Binds the news detail screen layout to typed view references so callers can use its app bar,
 * action buttons, score texts, tabs and section pager without their own lookups. A caller obtains
 * an instance through either inflate overload or through bind on an already inflated view. Both
 * inflate overloads funnel into bind. bind resolves every child by id in a fixed order, then hands
 * them all to the private constructor. If any required view is absent, no instance is produced and
 * an exception names the first id that could not be found.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.detail.R;

/**
 * Immutable holder: every field is final and assigned once in the constructor, so the references
 * stay tied to the one view tree passed to bind.
 */
public final class LayoutDetailNewsBinding implements ViewBinding {
  /**
   * The inflated layout root, exposed through getRoot; bind casts the given view to
   * CoordinatorLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton buttonActionShare;

  @NonNull
  public final ImageButton buttonDislikeNew;

  @NonNull
  public final ImageButton buttonLikeNew;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ContentTagView contentTagView;

  /**
   * Refers to the same object as rootView, because bind assigns the root view itself here instead
   * of looking up a child by id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Kept even though a guideline draws nothing, because bind treats it as required: a layout
   * without it makes bind throw.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageLike;

  @NonNull
  public final ImageView imageViewContentBackground;

  @NonNull
  public final LinearLayout linearActionsButtons;

  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView shadowBackground;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialTextView textViewContentCategory;

  @NonNull
  public final MaterialTextView textViewContentInfoSeparator;

  @NonNull
  public final MaterialTextView textViewContentPublishDate;

  @NonNull
  public final MaterialTextView textViewContentTitle;

  @NonNull
  public final MaterialTextView textViewScore;

  @NonNull
  public final MaterialTextView textViewScoreEmpty;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton toolbarBackButton;

  @NonNull
  public final MaterialTextView toolbarTitle;

  @NonNull
  public final ConstraintLayout topInfoConstraint;

  @NonNull
  public final ViewPager2 viewPagerDetailSections;

  /**
   * Private so that instances only come from bind, which guarantees each argument was found and is
   * non-null before it is stored.
   */
  private LayoutDetailNewsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageButton buttonActionShare, @NonNull ImageButton buttonDislikeNew,
      @NonNull ImageButton buttonLikeNew, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ContentTagView contentTagView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Guideline guidelineCenter, @NonNull ImageView imageLike,
      @NonNull ImageView imageViewContentBackground, @NonNull LinearLayout linearActionsButtons,
      @NonNull MaterialCardView loaderIndicator, @NonNull ProgressBar progressBar,
      @NonNull ImageView shadowBackground, @NonNull TabLayout tabLayout,
      @NonNull MaterialTextView textViewContentCategory,
      @NonNull MaterialTextView textViewContentInfoSeparator,
      @NonNull MaterialTextView textViewContentPublishDate,
      @NonNull MaterialTextView textViewContentTitle, @NonNull MaterialTextView textViewScore,
      @NonNull MaterialTextView textViewScoreEmpty, @NonNull Toolbar toolbar,
      @NonNull ImageButton toolbarBackButton, @NonNull MaterialTextView toolbarTitle,
      @NonNull ConstraintLayout topInfoConstraint, @NonNull ViewPager2 viewPagerDetailSections) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonActionShare = buttonActionShare;
    this.buttonDislikeNew = buttonDislikeNew;
    this.buttonLikeNew = buttonLikeNew;
    this.collapsingToolbar = collapsingToolbar;
    this.contentTagView = contentTagView;
    this.coordinatorLayout = coordinatorLayout;
    this.guidelineCenter = guidelineCenter;
    this.imageLike = imageLike;
    this.imageViewContentBackground = imageViewContentBackground;
    this.linearActionsButtons = linearActionsButtons;
    this.loaderIndicator = loaderIndicator;
    this.progressBar = progressBar;
    this.shadowBackground = shadowBackground;
    this.tabLayout = tabLayout;
    this.textViewContentCategory = textViewContentCategory;
    this.textViewContentInfoSeparator = textViewContentInfoSeparator;
    this.textViewContentPublishDate = textViewContentPublishDate;
    this.textViewContentTitle = textViewContentTitle;
    this.textViewScore = textViewScore;
    this.textViewScoreEmpty = textViewScoreEmpty;
    this.toolbar = toolbar;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarTitle = toolbarTitle;
    this.topInfoConstraint = topInfoConstraint;
    this.viewPagerDetailSections = viewPagerDetailSections;
  }

  /**
   * Satisfies the ViewBinding contract; callers such as a fragment or activity hand this view to
   * the framework as the content to display.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a view that has no parent yet, equivalent to calling the three-argument
   * overload with a null parent and attachToParent false.
   */
  @NonNull
  public static LayoutDetailNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it lets the inflater build layout params matching that container;
   * attachToParent then decides whether the new root is also added as a child.
   */
  @NonNull
  public static LayoutDetailNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so that adding to the parent happens in the next
    // step under this method's own flag.
    View root = inflater.inflate(R.layout.layout_detail_news, parent, false);
    // Attaching happens after inflation but before bind, so the view is already in the parent when
    // the lookups run; the lookups only search the inflated subtree.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the id lookups, so inflating and binding an existing view share one validation
    // path.
    return bind(root);
  }

  @NonNull
  public static LayoutDetailNewsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    // A labeled block lets every failed lookup jump straight to the error code below with id still
    // holding the id that failed; only the successful path reaches the return inside the block.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      // Each lookup first stores its id so that, on failure, the break leaves the name of this
      // exact view available for the message. For example, if appBar is found but
      // buttonActionShare is not, id stays at R.id.buttonActionShare when control exits the block.
      id = R.id.buttonActionShare;
      ImageButton buttonActionShare = (ImageButton) rootView.findViewById(id);
      if (buttonActionShare == null) {
        break missingId;
      }

      id = R.id.buttonDislikeNew;
      ImageButton buttonDislikeNew = (ImageButton) rootView.findViewById(id);
      if (buttonDislikeNew == null) {
        break missingId;
      }

      id = R.id.buttonLikeNew;
      ImageButton buttonLikeNew = (ImageButton) rootView.findViewById(id);
      if (buttonLikeNew == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = (ContentTagView) rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      // Not found by id: the root view is reused as this field's value, so no break is possible at
      // this point.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = (Guideline) rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.imageLike;
      ImageView imageLike = (ImageView) rootView.findViewById(id);
      if (imageLike == null) {
        break missingId;
      }

      id = R.id.imageViewContentBackground;
      ImageView imageViewContentBackground = (ImageView) rootView.findViewById(id);
      if (imageViewContentBackground == null) {
        break missingId;
      }

      id = R.id.linearActionsButtons;
      LinearLayout linearActionsButtons = (LinearLayout) rootView.findViewById(id);
      if (linearActionsButtons == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = (MaterialCardView) rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shadowBackground;
      ImageView shadowBackground = (ImageView) rootView.findViewById(id);
      if (shadowBackground == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textViewContentCategory;
      MaterialTextView textViewContentCategory = (MaterialTextView) rootView.findViewById(id);
      if (textViewContentCategory == null) {
        break missingId;
      }

      id = R.id.textViewContentInfoSeparator;
      MaterialTextView textViewContentInfoSeparator = (MaterialTextView) rootView.findViewById(id);
      if (textViewContentInfoSeparator == null) {
        break missingId;
      }

      id = R.id.textViewContentPublishDate;
      MaterialTextView textViewContentPublishDate = (MaterialTextView) rootView.findViewById(id);
      if (textViewContentPublishDate == null) {
        break missingId;
      }

      id = R.id.textViewContentTitle;
      MaterialTextView textViewContentTitle = (MaterialTextView) rootView.findViewById(id);
      if (textViewContentTitle == null) {
        break missingId;
      }

      id = R.id.textViewScore;
      MaterialTextView textViewScore = (MaterialTextView) rootView.findViewById(id);
      if (textViewScore == null) {
        break missingId;
      }

      id = R.id.textViewScoreEmpty;
      MaterialTextView textViewScoreEmpty = (MaterialTextView) rootView.findViewById(id);
      if (textViewScoreEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarBackButton;
      ImageButton toolbarBackButton = (ImageButton) rootView.findViewById(id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      MaterialTextView toolbarTitle = (MaterialTextView) rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topInfoConstraint;
      ConstraintLayout topInfoConstraint = (ConstraintLayout) rootView.findViewById(id);
      if (topInfoConstraint == null) {
        break missingId;
      }

      id = R.id.viewPagerDetailSections;
      ViewPager2 viewPagerDetailSections = (ViewPager2) rootView.findViewById(id);
      if (viewPagerDetailSections == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups succeeded, so every constructor argument is
      // non-null.
      return new LayoutDetailNewsBinding((CoordinatorLayout) rootView, appBar, buttonActionShare,
          buttonDislikeNew, buttonLikeNew, collapsingToolbar, contentTagView, coordinatorLayout,
          guidelineCenter, imageLike, imageViewContentBackground, linearActionsButtons,
          loaderIndicator, progressBar, shadowBackground, tabLayout, textViewContentCategory,
          textViewContentInfoSeparator, textViewContentPublishDate, textViewContentTitle,
          textViewScore, textViewScoreEmpty, toolbar, toolbarBackButton, toolbarTitle,
          topInfoConstraint, viewPagerDetailSections);
    }
    // Turns the numeric id into its full resource name of the form package:type/entry, so the
    // message reads as a readable view name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a mismatch between the layout resource and this class, for instance a view removed
    // or renamed in the XML, rather than a fault in the caller's data.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the detail screen layout's views to typed final fields, so callers can reach each view
 * without looking it up again. The two inflate methods build the view tree from
 * R.layout.layout_detail and pass its root to bind. Callers can also call bind directly on a tree
 * they already have. bind looks up every required id under that root in a fixed order and calls
 * the private constructor only when each lookup returns a view. If any lookup fails, it throws a
 * NullPointerException naming the first id that was missing.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.mobile.utils.animations.favorite.FavAnimView;
import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.app.mobile.utils.views.OnBoardBubbleView;
import es.dratetor.tiivii.detail.R;

/**
 * The constructor is private, so instances come only from bind. No field is ever reassigned after
 * construction.
 */
public final class LayoutDetailBinding implements ViewBinding {
  /**
   * The view bind received, returned by getRoot. It is the same object as coordinatorLayout,
   * because bind passes the cast root for both arguments.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout backgroundOnBoarding;

  @NonNull
  public final ConstraintLayout backgroundOnBoardingBottom;

  @NonNull
  public final FavAnimView buttonActionFav;

  @NonNull
  public final ImageButton buttonActionShare;

  @NonNull
  public final ImageButton buttonDislike;

  @NonNull
  public final MaterialButton buttonGoToParent;

  @NonNull
  public final ImageButton buttonLike;

  @NonNull
  public final MaterialButton buttonOmitOnBoard;

  @NonNull
  public final MaterialButton buttonPlayContent;

  @NonNull
  public final ImageButton buttonReportContent;

  @NonNull
  public final OnBoardBubbleView cardOnBoardLeft;

  @NonNull
  public final OnBoardBubbleView cardOnBoardRight;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ContentTagView contentTagView;

  /**
   * Not found by id: bind fills this with the root view itself, so it always equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageActionFav;

  @NonNull
  public final ImageView imageViewContentBackground;

  @NonNull
  public final LinearLayout linearActionsButtons;

  @NonNull
  public final LinearLayout linearLikeDislike;

  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final ImageView shadowBackground;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialTextView textViewContentAuthor;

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
   * Stores each argument as given, without checks. bind, its only caller here, has already
   * confirmed that each looked-up view is non-null before calling.
   */
  private LayoutDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout backgroundOnBoarding,
      @NonNull ConstraintLayout backgroundOnBoardingBottom, @NonNull FavAnimView buttonActionFav,
      @NonNull ImageButton buttonActionShare, @NonNull ImageButton buttonDislike,
      @NonNull MaterialButton buttonGoToParent, @NonNull ImageButton buttonLike,
      @NonNull MaterialButton buttonOmitOnBoard, @NonNull MaterialButton buttonPlayContent,
      @NonNull ImageButton buttonReportContent, @NonNull OnBoardBubbleView cardOnBoardLeft,
      @NonNull OnBoardBubbleView cardOnBoardRight,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ContentTagView contentTagView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageActionFav, @NonNull ImageView imageViewContentBackground,
      @NonNull LinearLayout linearActionsButtons, @NonNull LinearLayout linearLikeDislike,
      @NonNull MaterialCardView loaderIndicator, @NonNull ProgressBar progressBar,
      @NonNull RatingBar ratingBar, @NonNull ImageView shadowBackground,
      @NonNull TabLayout tabLayout, @NonNull MaterialTextView textViewContentAuthor,
      @NonNull MaterialTextView textViewContentCategory,
      @NonNull MaterialTextView textViewContentInfoSeparator,
      @NonNull MaterialTextView textViewContentPublishDate,
      @NonNull MaterialTextView textViewContentTitle, @NonNull MaterialTextView textViewScore,
      @NonNull MaterialTextView textViewScoreEmpty, @NonNull Toolbar toolbar,
      @NonNull ImageButton toolbarBackButton, @NonNull MaterialTextView toolbarTitle,
      @NonNull ConstraintLayout topInfoConstraint, @NonNull ViewPager2 viewPagerDetailSections) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backgroundOnBoarding = backgroundOnBoarding;
    this.backgroundOnBoardingBottom = backgroundOnBoardingBottom;
    this.buttonActionFav = buttonActionFav;
    this.buttonActionShare = buttonActionShare;
    this.buttonDislike = buttonDislike;
    this.buttonGoToParent = buttonGoToParent;
    this.buttonLike = buttonLike;
    this.buttonOmitOnBoard = buttonOmitOnBoard;
    this.buttonPlayContent = buttonPlayContent;
    this.buttonReportContent = buttonReportContent;
    this.cardOnBoardLeft = cardOnBoardLeft;
    this.cardOnBoardRight = cardOnBoardRight;
    this.collapsingToolbar = collapsingToolbar;
    this.contentTagView = contentTagView;
    this.coordinatorLayout = coordinatorLayout;
    this.guidelineCenter = guidelineCenter;
    this.imageActionFav = imageActionFav;
    this.imageViewContentBackground = imageViewContentBackground;
    this.linearActionsButtons = linearActionsButtons;
    this.linearLikeDislike = linearLikeDislike;
    this.loaderIndicator = loaderIndicator;
    this.progressBar = progressBar;
    this.ratingBar = ratingBar;
    this.shadowBackground = shadowBackground;
    this.tabLayout = tabLayout;
    this.textViewContentAuthor = textViewContentAuthor;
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
   * Returns the root stored at construction, which is the view bind received, so the ViewBinding
   * contract holds for every instance.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root's layout_* attributes therefore have no
   * container to resolve against, and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static LayoutDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for two things: the inflater uses it to build the root's layout params, and
   * the method adds the root to it when attachToParent is true. Passing attachToParent as true
   * requires a non-null parent.
   */
  @NonNull
  public static LayoutDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root rather than the parent.
    // bind always needs that root, since it casts it to CoordinatorLayout.
    View root = inflater.inflate(R.layout.layout_detail, parent, false);
    // Attaching by hand after inflation has the same effect as attachToRoot, but keeps root
    // pointing at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains all the required ids, but rootView itself must be a
   * CoordinatorLayout. Otherwise the cast below throws ClassCastException once the lookups up to
   * contentTagView have succeeded.
   */
  @NonNull
  public static LayoutDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A labeled block gives one shared error path: each break skips the return and falls to the
    // code that turns id into a message. The return inside the block runs only when every lookup
    // succeeded.
    missingId: {
      // findViewById searches rootView and all its descendants, so each id may sit at any depth.
      // The check order decides which id is reported: if both tabLayout and toolbar are missing,
      // tabLayout is named because it is checked first.
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.backgroundOnBoarding;
      ConstraintLayout backgroundOnBoarding = rootView.findViewById(id);
      if (backgroundOnBoarding == null) {
        break missingId;
      }

      id = R.id.backgroundOnBoardingBottom;
      ConstraintLayout backgroundOnBoardingBottom = rootView.findViewById(id);
      if (backgroundOnBoardingBottom == null) {
        break missingId;
      }

      id = R.id.buttonActionFav;
      FavAnimView buttonActionFav = rootView.findViewById(id);
      if (buttonActionFav == null) {
        break missingId;
      }

      id = R.id.buttonActionShare;
      ImageButton buttonActionShare = rootView.findViewById(id);
      if (buttonActionShare == null) {
        break missingId;
      }

      id = R.id.buttonDislike;
      ImageButton buttonDislike = rootView.findViewById(id);
      if (buttonDislike == null) {
        break missingId;
      }

      id = R.id.buttonGoToParent;
      MaterialButton buttonGoToParent = rootView.findViewById(id);
      if (buttonGoToParent == null) {
        break missingId;
      }

      id = R.id.buttonLike;
      ImageButton buttonLike = rootView.findViewById(id);
      if (buttonLike == null) {
        break missingId;
      }

      id = R.id.buttonOmitOnBoard;
      MaterialButton buttonOmitOnBoard = rootView.findViewById(id);
      if (buttonOmitOnBoard == null) {
        break missingId;
      }

      id = R.id.buttonPlayContent;
      MaterialButton buttonPlayContent = rootView.findViewById(id);
      if (buttonPlayContent == null) {
        break missingId;
      }

      id = R.id.buttonReportContent;
      ImageButton buttonReportContent = rootView.findViewById(id);
      if (buttonReportContent == null) {
        break missingId;
      }

      id = R.id.cardOnBoardLeft;
      OnBoardBubbleView cardOnBoardLeft = rootView.findViewById(id);
      if (cardOnBoardLeft == null) {
        break missingId;
      }

      id = R.id.cardOnBoardRight;
      OnBoardBubbleView cardOnBoardRight = rootView.findViewById(id);
      if (cardOnBoardRight == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      // There is no lookup or null check here, because the root itself serves as this view. id
      // still holds R.id.contentTagView, but that does not matter, since no break follows until
      // the next id is assigned.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.imageActionFav;
      ImageView imageActionFav = rootView.findViewById(id);
      if (imageActionFav == null) {
        break missingId;
      }

      id = R.id.imageViewContentBackground;
      ImageView imageViewContentBackground = rootView.findViewById(id);
      if (imageViewContentBackground == null) {
        break missingId;
      }

      id = R.id.linearActionsButtons;
      LinearLayout linearActionsButtons = rootView.findViewById(id);
      if (linearActionsButtons == null) {
        break missingId;
      }

      id = R.id.linearLikeDislike;
      LinearLayout linearLikeDislike = rootView.findViewById(id);
      if (linearLikeDislike == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.shadowBackground;
      ImageView shadowBackground = rootView.findViewById(id);
      if (shadowBackground == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textViewContentAuthor;
      MaterialTextView textViewContentAuthor = rootView.findViewById(id);
      if (textViewContentAuthor == null) {
        break missingId;
      }

      id = R.id.textViewContentCategory;
      MaterialTextView textViewContentCategory = rootView.findViewById(id);
      if (textViewContentCategory == null) {
        break missingId;
      }

      id = R.id.textViewContentInfoSeparator;
      MaterialTextView textViewContentInfoSeparator = rootView.findViewById(id);
      if (textViewContentInfoSeparator == null) {
        break missingId;
      }

      id = R.id.textViewContentPublishDate;
      MaterialTextView textViewContentPublishDate = rootView.findViewById(id);
      if (textViewContentPublishDate == null) {
        break missingId;
      }

      id = R.id.textViewContentTitle;
      MaterialTextView textViewContentTitle = rootView.findViewById(id);
      if (textViewContentTitle == null) {
        break missingId;
      }

      id = R.id.textViewScore;
      MaterialTextView textViewScore = rootView.findViewById(id);
      if (textViewScore == null) {
        break missingId;
      }

      id = R.id.textViewScoreEmpty;
      MaterialTextView textViewScoreEmpty = rootView.findViewById(id);
      if (textViewScoreEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarBackButton;
      ImageButton toolbarBackButton = rootView.findViewById(id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      MaterialTextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topInfoConstraint;
      ConstraintLayout topInfoConstraint = rootView.findViewById(id);
      if (topInfoConstraint == null) {
        break missingId;
      }

      id = R.id.viewPagerDetailSections;
      ViewPager2 viewPagerDetailSections = rootView.findViewById(id);
      if (viewPagerDetailSections == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type (MaterialTextView, ImageButton, ConstraintLayout), so swapping two of them would
      // still compile but would bind the wrong views.
      return new LayoutDetailBinding((CoordinatorLayout) rootView, appBar, backgroundOnBoarding,
          backgroundOnBoardingBottom, buttonActionFav, buttonActionShare, buttonDislike,
          buttonGoToParent, buttonLike, buttonOmitOnBoard, buttonPlayContent, buttonReportContent,
          cardOnBoardLeft, cardOnBoardRight, collapsingToolbar, contentTagView, coordinatorLayout,
          guidelineCenter, imageActionFav, imageViewContentBackground, linearActionsButtons,
          linearLikeDislike, loaderIndicator, progressBar, ratingBar, shadowBackground, tabLayout,
          textViewContentAuthor, textViewContentCategory, textViewContentInfoSeparator,
          textViewContentPublishDate, textViewContentTitle, textViewScore, textViewScoreEmpty,
          toolbar, toolbarBackButton, toolbarTitle, topInfoConstraint, viewPagerDetailSections);
    }
    // Reached only through a break, with id holding the first missing view's id. getResourceName
    // turns it into the package:type/entry form, so the message names the id rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, stops a layout that lacks a required view from yielding a
    // binding with a null field, which would fail later and farther from the cause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

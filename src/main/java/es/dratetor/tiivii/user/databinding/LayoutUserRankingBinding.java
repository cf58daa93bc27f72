/*
 * Binds the views of the user ranking layout, whose top-level view is a CoordinatorLayout, to
 * typed final fields. Both inflate methods inflate that layout and then call bind, which can also
 * be called on a view tree inflated elsewhere. bind resolves each required ID in a fixed order and
 * stops at the first one it cannot find, throwing a NullPointerException that names it. Otherwise
 * it passes all references to the private constructor. The coordinatorLayout reference is never
 * looked up by ID: it is the root view itself, so that field and getRoot return the same object.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import es.dratetor.tiivii.app.mobile.utils.views.OnBoardBubbleView;
import es.dratetor.tiivii.user.R;

/**
 * Every public field is final and set once by the constructor; since construction happens only in
 * bind after all checks pass, no field of a returned binding is null.
 */
public final class LayoutUserRankingBinding implements ViewBinding {
  /**
   * Kept private and read through getRoot; bind casts the top-level view to CoordinatorLayout, so
   * a root of any other type never yields a binding.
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
  public final MaterialCardView cardClosestAchievement;

  @NonNull
  public final MaterialCardView cardMedal;

  @NonNull
  public final OnBoardBubbleView cardOnBoardLeft;

  @NonNull
  public final OnBoardBubbleView cardOnBoardRight;

  @NonNull
  public final CardView cardScore;

  /**
   * Holds the same object as rootView, because bind takes it from the root rather than from an ID
   * lookup; changes made through either reference affect one view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineScoreCard;

  @NonNull
  public final ImageView imageAchievementProgress;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final CardView imageAvatarCard;

  @NonNull
  public final ImageView imageMedal;

  @NonNull
  public final ImageView imageRanking;

  @NonNull
  public final LinearLayout linearRankingExtraInfo;

  @NonNull
  public final MaterialCardView loaderIndicator;

  /**
   * Both progress and progressBar are distinct views under different IDs. bind requires each of
   * them, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textAchievementName;

  @NonNull
  public final TextView textAchievementProgress;

  @NonNull
  public final TextView textAchievements;

  @NonNull
  public final TextView textClosestAchievement;

  @NonNull
  public final TextView textPosRanking;

  @NonNull
  public final TextView textPosition;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textTotalAchievements;

  @NonNull
  public final TextView textUserNickName;

  @NonNull
  public final ViewPager2 viewPagerSections;

  /**
   * Private so that a binding only comes from bind. Argument positions must match the call in bind
   * exactly: there are nine TextView and four ImageView parameters, and swapping two of the same
   * type would compile and silently wire the wrong views.
   */
  private LayoutUserRankingBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout backgroundOnBoarding,
      @NonNull ConstraintLayout backgroundOnBoardingBottom,
      @NonNull MaterialCardView cardClosestAchievement, @NonNull MaterialCardView cardMedal,
      @NonNull OnBoardBubbleView cardOnBoardLeft, @NonNull OnBoardBubbleView cardOnBoardRight,
      @NonNull CardView cardScore, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineScoreCard,
      @NonNull ImageView imageAchievementProgress, @NonNull ImageView imageAvatar,
      @NonNull CardView imageAvatarCard, @NonNull ImageView imageMedal,
      @NonNull ImageView imageRanking, @NonNull LinearLayout linearRankingExtraInfo,
      @NonNull MaterialCardView loaderIndicator, @NonNull ProgressBar progress,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayout,
      @NonNull TextView textAchievementName, @NonNull TextView textAchievementProgress,
      @NonNull TextView textAchievements, @NonNull TextView textClosestAchievement,
      @NonNull TextView textPosRanking, @NonNull TextView textPosition, @NonNull TextView textScore,
      @NonNull TextView textTotalAchievements, @NonNull TextView textUserNickName,
      @NonNull ViewPager2 viewPagerSections) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backgroundOnBoarding = backgroundOnBoarding;
    this.backgroundOnBoardingBottom = backgroundOnBoardingBottom;
    this.cardClosestAchievement = cardClosestAchievement;
    this.cardMedal = cardMedal;
    this.cardOnBoardLeft = cardOnBoardLeft;
    this.cardOnBoardRight = cardOnBoardRight;
    this.cardScore = cardScore;
    this.coordinatorLayout = coordinatorLayout;
    this.guidelineCenter = guidelineCenter;
    this.guidelineScoreCard = guidelineScoreCard;
    this.imageAchievementProgress = imageAchievementProgress;
    this.imageAvatar = imageAvatar;
    this.imageAvatarCard = imageAvatarCard;
    this.imageMedal = imageMedal;
    this.imageRanking = imageRanking;
    this.linearRankingExtraInfo = linearRankingExtraInfo;
    this.loaderIndicator = loaderIndicator;
    this.progress = progress;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.textAchievementName = textAchievementName;
    this.textAchievementProgress = textAchievementProgress;
    this.textAchievements = textAchievements;
    this.textClosestAchievement = textClosestAchievement;
    this.textPosRanking = textPosRanking;
    this.textPosition = textPosition;
    this.textScore = textScore;
    this.textTotalAchievements = textTotalAchievements;
    this.textUserNickName = textUserNickName;
    this.viewPagerSections = viewPagerSections;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the view passed to bind, the same object stored in coordinatorLayout; after inflate
    // with attachToParent true, it is the view added to the parent.
    return rootView;
  }

  @NonNull
  public static LayoutUserRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against a container, and
    // the caller must place the returned root in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent, while the parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.layout_user_ranking, parent, false);
    // Attaching is done manually afterwards; if attachToParent is true while parent is null,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserRankingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the failing ID for
    // the message built below.
    int id;
    // The first null lookup breaks out of this block immediately and skips all later IDs. For
    // example, if cardMedal is missing, id equals R.id.cardMedal at the throw, and cardOnBoardLeft
    // onward are never searched.
    missingId: {
      id = R.id.appBar;
      // findViewById searches the root and its descendants. Each cast assumes the view under that
      // ID has the declared class; a mismatch throws ClassCastException rather than the
      // missing-view error.
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.backgroundOnBoarding;
      ConstraintLayout backgroundOnBoarding = (ConstraintLayout) rootView.findViewById(id);
      if (backgroundOnBoarding == null) {
        break missingId;
      }

      id = R.id.backgroundOnBoardingBottom;
      ConstraintLayout backgroundOnBoardingBottom = (ConstraintLayout) rootView.findViewById(id);
      if (backgroundOnBoardingBottom == null) {
        break missingId;
      }

      id = R.id.cardClosestAchievement;
      MaterialCardView cardClosestAchievement = (MaterialCardView) rootView.findViewById(id);
      if (cardClosestAchievement == null) {
        break missingId;
      }

      id = R.id.cardMedal;
      MaterialCardView cardMedal = (MaterialCardView) rootView.findViewById(id);
      if (cardMedal == null) {
        break missingId;
      }

      id = R.id.cardOnBoardLeft;
      OnBoardBubbleView cardOnBoardLeft = (OnBoardBubbleView) rootView.findViewById(id);
      if (cardOnBoardLeft == null) {
        break missingId;
      }

      id = R.id.cardOnBoardRight;
      OnBoardBubbleView cardOnBoardRight = (OnBoardBubbleView) rootView.findViewById(id);
      if (cardOnBoardRight == null) {
        break missingId;
      }

      id = R.id.cardScore;
      CardView cardScore = (CardView) rootView.findViewById(id);
      if (cardScore == null) {
        break missingId;
      }

      // Taken from the root without a lookup or null check. A root of another type throws
      // ClassCastException here, after the eight lookups above have passed but before the
      // remaining IDs are tried.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = (Guideline) rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guidelineScoreCard;
      Guideline guidelineScoreCard = (Guideline) rootView.findViewById(id);
      if (guidelineScoreCard == null) {
        break missingId;
      }

      id = R.id.imageAchievementProgress;
      ImageView imageAchievementProgress = (ImageView) rootView.findViewById(id);
      if (imageAchievementProgress == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      ImageView imageAvatar = (ImageView) rootView.findViewById(id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.imageAvatarCard;
      CardView imageAvatarCard = (CardView) rootView.findViewById(id);
      if (imageAvatarCard == null) {
        break missingId;
      }

      id = R.id.imageMedal;
      ImageView imageMedal = (ImageView) rootView.findViewById(id);
      if (imageMedal == null) {
        break missingId;
      }

      id = R.id.imageRanking;
      ImageView imageRanking = (ImageView) rootView.findViewById(id);
      if (imageRanking == null) {
        break missingId;
      }

      id = R.id.linearRankingExtraInfo;
      LinearLayout linearRankingExtraInfo = (LinearLayout) rootView.findViewById(id);
      if (linearRankingExtraInfo == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = (MaterialCardView) rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textAchievementName;
      TextView textAchievementName = (TextView) rootView.findViewById(id);
      if (textAchievementName == null) {
        break missingId;
      }

      id = R.id.textAchievementProgress;
      TextView textAchievementProgress = (TextView) rootView.findViewById(id);
      if (textAchievementProgress == null) {
        break missingId;
      }

      id = R.id.textAchievements;
      TextView textAchievements = (TextView) rootView.findViewById(id);
      if (textAchievements == null) {
        break missingId;
      }

      id = R.id.textClosestAchievement;
      TextView textClosestAchievement = (TextView) rootView.findViewById(id);
      if (textClosestAchievement == null) {
        break missingId;
      }

      id = R.id.textPosRanking;
      TextView textPosRanking = (TextView) rootView.findViewById(id);
      if (textPosRanking == null) {
        break missingId;
      }

      id = R.id.textPosition;
      TextView textPosition = (TextView) rootView.findViewById(id);
      if (textPosition == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = (TextView) rootView.findViewById(id);
      if (textScore == null) {
        break missingId;
      }

      id = R.id.textTotalAchievements;
      TextView textTotalAchievements = (TextView) rootView.findViewById(id);
      if (textTotalAchievements == null) {
        break missingId;
      }

      id = R.id.textUserNickName;
      TextView textUserNickName = (TextView) rootView.findViewById(id);
      if (textUserNickName == null) {
        break missingId;
      }

      // Last required ID; only when this lookup succeeds does control reach the constructor call.
      id = R.id.viewPagerSections;
      ViewPager2 viewPagerSections = (ViewPager2) rootView.findViewById(id);
      if (viewPagerSections == null) {
        break missingId;
      }

      // The root goes to the constructor twice, once as rootView and once, already cast above, as
      // coordinatorLayout, which is why the two fields share one object.
      return new LayoutUserRankingBinding((CoordinatorLayout) rootView, appBar, backgroundOnBoarding,
          backgroundOnBoardingBottom, cardClosestAchievement, cardMedal, cardOnBoardLeft,
          cardOnBoardRight, cardScore, coordinatorLayout, guidelineCenter, guidelineScoreCard,
          imageAchievementProgress, imageAvatar, imageAvatarCard, imageMedal, imageRanking,
          linearRankingExtraInfo, loaderIndicator, progress, progressBar, tabLayout,
          textAchievementName, textAchievementProgress, textAchievements, textClosestAchievement,
          textPosRanking, textPosition, textScore, textTotalAchievements, textUserNickName,
          viewPagerSections);
    }
    // Reached only through a break. getResourceName converts the numeric ID left in id into its
    // full resource name, such as one ending in id/tabLayout, so the message points to the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull contract of bind and of both inflate
    // methods, which return its result unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

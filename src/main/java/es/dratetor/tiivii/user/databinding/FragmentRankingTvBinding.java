/*
 * Holds direct references to the views of the fragment_ranking_tv layout, so callers can reach
 * them without repeated lookups. A caller gets an instance from inflate, which builds the tree
 * from the layout resource and hands it to bind, or from bind alone on a tree that is already
 * inflated. bind looks up every id in a fixed order and reaches the private constructor only when
 * all lookups succeed, so every public field is non-null for the life of the object. The object
 * keeps no other state and only stores the views it was given.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class FragmentRankingTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardClosestAchievement;

  @NonNull
  public final MaterialCardView cardMedal;

  @NonNull
  public final CardView cardScore;

  /**
   * Guideline views are bound like visible ones, so a layout that drops any of the three guideline
   * ids makes bind throw.
   */
  @NonNull
  public final Guideline guidelineCenterH;

  @NonNull
  public final Guideline guidelineCenterV;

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
  public final ConstraintLayout layoutUser;

  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerAchievements;

  @NonNull
  public final RecyclerView recyclerRanking;

  @NonNull
  public final TextView textAchievementName;

  @NonNull
  public final TextView textAchievementProgress;

  @NonNull
  public final TextView textAchievements;

  @NonNull
  public final TextView textAchievementsTitle;

  @NonNull
  public final TextView textClosestAchievement;

  @NonNull
  public final TextView textPosRanking;

  @NonNull
  public final TextView textPosition;

  @NonNull
  public final TextView textRankingTitle;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textTotalAchievements;

  @NonNull
  public final TextView textUserNickName;

  /**
   * Private, so bind is the only way to create an instance; it copies each argument into the
   * matching final field without checks, relying on bind having already rejected every missing
   * view.
   */
  private FragmentRankingTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardClosestAchievement, @NonNull MaterialCardView cardMedal,
      @NonNull CardView cardScore, @NonNull Guideline guidelineCenterH,
      @NonNull Guideline guidelineCenterV, @NonNull Guideline guidelineScoreCard,
      @NonNull ImageView imageAchievementProgress, @NonNull ImageView imageAvatar,
      @NonNull CardView imageAvatarCard, @NonNull ImageView imageMedal,
      @NonNull ImageView imageRanking, @NonNull ConstraintLayout layoutUser,
      @NonNull MaterialCardView loaderIndicator, @NonNull ProgressBar progress,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerAchievements,
      @NonNull RecyclerView recyclerRanking, @NonNull TextView textAchievementName,
      @NonNull TextView textAchievementProgress, @NonNull TextView textAchievements,
      @NonNull TextView textAchievementsTitle, @NonNull TextView textClosestAchievement,
      @NonNull TextView textPosRanking, @NonNull TextView textPosition,
      @NonNull TextView textRankingTitle, @NonNull TextView textScore,
      @NonNull TextView textTotalAchievements, @NonNull TextView textUserNickName) {
    this.rootView = rootView;
    this.cardClosestAchievement = cardClosestAchievement;
    this.cardMedal = cardMedal;
    this.cardScore = cardScore;
    this.guidelineCenterH = guidelineCenterH;
    this.guidelineCenterV = guidelineCenterV;
    this.guidelineScoreCard = guidelineScoreCard;
    this.imageAchievementProgress = imageAchievementProgress;
    this.imageAvatar = imageAvatar;
    this.imageAvatarCard = imageAvatarCard;
    this.imageMedal = imageMedal;
    this.imageRanking = imageRanking;
    this.layoutUser = layoutUser;
    this.loaderIndicator = loaderIndicator;
    this.progress = progress;
    this.progressBar = progressBar;
    this.recyclerAchievements = recyclerAchievements;
    this.recyclerRanking = recyclerRanking;
    this.textAchievementName = textAchievementName;
    this.textAchievementProgress = textAchievementProgress;
    this.textAchievements = textAchievements;
    this.textAchievementsTitle = textAchievementsTitle;
    this.textClosestAchievement = textClosestAchievement;
    this.textPosRanking = textPosRanking;
    this.textPosition = textPosition;
    this.textRankingTitle = textRankingTitle;
    this.textScore = textScore;
    this.textTotalAchievements = textTotalAchievements;
    this.textUserNickName = textUserNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, not a copy, so it is the object to add to a
    // container or return as the fragment's view.
    return rootView;
  }

  @NonNull
  public static FragmentRankingTvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout attributes
    // against, so the caller supplies layout params when attaching the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params; the inflater is always told not to
    // attach, because with true it would return the parent instead of the layout root that bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_ranking_tv, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly; attaching happens before bind, so a missing view throws with the root already
      // added to the parent.
      parent.addView(root);
    }
    // inflate adds nothing beyond creating the tree; all lookups and checks happen in bind.
    return bind(root);
  }

  @NonNull
  public static FragmentRankingTvBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call with break; only a
    // run where all lookups succeed reaches the return inside it.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id just tried. For
      // example, if cardClosestAchievement is found but cardMedal is not, id equals R.id.cardMedal
      // when control leaves the block.
      id = R.id.cardClosestAchievement;
      MaterialCardView cardClosestAchievement = rootView.findViewById(id);
      if (cardClosestAchievement == null) {
        break missingId;
      }

      id = R.id.cardMedal;
      MaterialCardView cardMedal = rootView.findViewById(id);
      if (cardMedal == null) {
        break missingId;
      }

      id = R.id.cardScore;
      CardView cardScore = rootView.findViewById(id);
      if (cardScore == null) {
        break missingId;
      }

      id = R.id.guidelineCenterH;
      Guideline guidelineCenterH = rootView.findViewById(id);
      if (guidelineCenterH == null) {
        break missingId;
      }

      id = R.id.guidelineCenterV;
      Guideline guidelineCenterV = rootView.findViewById(id);
      if (guidelineCenterV == null) {
        break missingId;
      }

      id = R.id.guidelineScoreCard;
      Guideline guidelineScoreCard = rootView.findViewById(id);
      if (guidelineScoreCard == null) {
        break missingId;
      }

      id = R.id.imageAchievementProgress;
      ImageView imageAchievementProgress = rootView.findViewById(id);
      if (imageAchievementProgress == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      ImageView imageAvatar = rootView.findViewById(id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.imageAvatarCard;
      CardView imageAvatarCard = rootView.findViewById(id);
      if (imageAvatarCard == null) {
        break missingId;
      }

      id = R.id.imageMedal;
      ImageView imageMedal = rootView.findViewById(id);
      if (imageMedal == null) {
        break missingId;
      }

      id = R.id.imageRanking;
      ImageView imageRanking = rootView.findViewById(id);
      if (imageRanking == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      ConstraintLayout layoutUser = rootView.findViewById(id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // bind only checks that both RecyclerViews exist; it sets no adapter or layout manager on
      // them.
      id = R.id.recyclerAchievements;
      RecyclerView recyclerAchievements = rootView.findViewById(id);
      if (recyclerAchievements == null) {
        break missingId;
      }

      id = R.id.recyclerRanking;
      RecyclerView recyclerRanking = rootView.findViewById(id);
      if (recyclerRanking == null) {
        break missingId;
      }

      id = R.id.textAchievementName;
      TextView textAchievementName = rootView.findViewById(id);
      if (textAchievementName == null) {
        break missingId;
      }

      id = R.id.textAchievementProgress;
      TextView textAchievementProgress = rootView.findViewById(id);
      if (textAchievementProgress == null) {
        break missingId;
      }

      id = R.id.textAchievements;
      TextView textAchievements = rootView.findViewById(id);
      if (textAchievements == null) {
        break missingId;
      }

      id = R.id.textAchievementsTitle;
      TextView textAchievementsTitle = rootView.findViewById(id);
      if (textAchievementsTitle == null) {
        break missingId;
      }

      id = R.id.textClosestAchievement;
      TextView textClosestAchievement = rootView.findViewById(id);
      if (textClosestAchievement == null) {
        break missingId;
      }

      id = R.id.textPosRanking;
      TextView textPosRanking = rootView.findViewById(id);
      if (textPosRanking == null) {
        break missingId;
      }

      id = R.id.textPosition;
      TextView textPosition = rootView.findViewById(id);
      if (textPosition == null) {
        break missingId;
      }

      id = R.id.textRankingTitle;
      TextView textRankingTitle = rootView.findViewById(id);
      if (textRankingTitle == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = rootView.findViewById(id);
      if (textScore == null) {
        break missingId;
      }

      id = R.id.textTotalAchievements;
      TextView textTotalAchievements = rootView.findViewById(id);
      if (textTotalAchievements == null) {
        break missingId;
      }

      id = R.id.textUserNickName;
      // Last of the 28 lookups; passing this check means every required view was found.
      TextView textUserNickName = rootView.findViewById(id);
      if (textUserNickName == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; many neighbours share a type,
      // such as the run of TextViews, so swapping two would still compile but bind each field to
      // the wrong view.
      return new FragmentRankingTvBinding((ConstraintLayout) rootView, cardClosestAchievement,
          cardMedal, cardScore, guidelineCenterH, guidelineCenterV, guidelineScoreCard,
          imageAchievementProgress, imageAvatar, imageAvatarCard, imageMedal, imageRanking,
          layoutUser, loaderIndicator, progress, progressBar, recyclerAchievements, recyclerRanking,
          textAchievementName, textAchievementProgress, textAchievements, textAchievementsTitle,
          textClosestAchievement, textPosRanking, textPosition, textRankingTitle, textScore,
          textTotalAchievements, textUserNickName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so a missing cardMedal yields a name ending in id/cardMedal instead
    // of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with that name appended; nothing is returned, so callers
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

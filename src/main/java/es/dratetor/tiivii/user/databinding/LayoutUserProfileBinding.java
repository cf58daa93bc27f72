/*
 * Holds typed references to the views of the user profile layout so callers reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods,
 * both of which end in bind, or passes an already inflated view tree straight to bind. bind looks
 * up each required ID in a fixed order and throws a NullPointerException naming the first ID it
 * cannot find. Otherwise it hands every reference to the private constructor, which stores them in
 * final fields. The not-logged section is exposed as its own binding object rather than a plain
 * view, and the top-level view must be a ScrollView.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import es.dratetor.tiivii.app.mobile.utils.views.OnBoardBubbleView;
import es.dratetor.tiivii.user.R;

/**
 * Instances come only from bind, after every lookup has succeeded, so no public field of a
 * returned binding is null and none is ever reassigned.
 */
public final class LayoutUserProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed as ScrollView because bind casts the top-level
   * view to that type before construction.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout backgroundOnBoarding;

  @NonNull
  public final MaterialButton buttonEditUserInfo;

  @NonNull
  public final MaterialButton buttonEditUserInterests;

  @NonNull
  public final MaterialButton buttonLogout;

  @NonNull
  public final MaterialButton buttonNotifications;

  @NonNull
  public final MaterialButton buttonRanking;

  @NonNull
  public final MaterialButton buttonSubscriptions;

  @NonNull
  public final MaterialButton buttonTutorial;

  @NonNull
  public final OnBoardBubbleView cardOnBoardLeft;

  @NonNull
  public final OnBoardBubbleView cardOnBoardRight;

  @NonNull
  public final CardView cardScore;

  @NonNull
  public final ConstraintLayout constraintRewards;

  @NonNull
  public final ConstraintLayout constraintUserData;

  @NonNull
  public final FrameLayout frameNotifications;

  @NonNull
  public final Guideline guidelineScoreCard;

  @NonNull
  public final Guideline guidelineUserTop;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final CardView imageAvatarCard;

  /**
   * A nested binding built from the included view rather than the view itself, so that section's
   * children are reached through this object's own fields.
   */
  @NonNull
  public final LayoutNotLoggedBinding notLoggedLayout;

  @NonNull
  public final RecyclerView rewardRecyclerView;

  @NonNull
  public final SwitchMaterial switchNotifications;

  @NonNull
  public final TextView textLastAchievements;

  @NonNull
  public final TextView textNotifications;

  @NonNull
  public final TextView textPlaceholderAchievements;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textUserNickName;

  /**
   * Private so that a binding can only come from bind, which checks each reference first. Argument
   * positions must match the call in bind exactly, because many parameters share a type (seven
   * MaterialButton, five TextView) and a swapped pair would still compile.
   */
  private LayoutUserProfileBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout backgroundOnBoarding, @NonNull MaterialButton buttonEditUserInfo,
      @NonNull MaterialButton buttonEditUserInterests, @NonNull MaterialButton buttonLogout,
      @NonNull MaterialButton buttonNotifications, @NonNull MaterialButton buttonRanking,
      @NonNull MaterialButton buttonSubscriptions, @NonNull MaterialButton buttonTutorial,
      @NonNull OnBoardBubbleView cardOnBoardLeft, @NonNull OnBoardBubbleView cardOnBoardRight,
      @NonNull CardView cardScore, @NonNull ConstraintLayout constraintRewards,
      @NonNull ConstraintLayout constraintUserData, @NonNull FrameLayout frameNotifications,
      @NonNull Guideline guidelineScoreCard, @NonNull Guideline guidelineUserTop,
      @NonNull ImageView imageAvatar, @NonNull CardView imageAvatarCard,
      @NonNull LayoutNotLoggedBinding notLoggedLayout, @NonNull RecyclerView rewardRecyclerView,
      @NonNull SwitchMaterial switchNotifications, @NonNull TextView textLastAchievements,
      @NonNull TextView textNotifications, @NonNull TextView textPlaceholderAchievements,
      @NonNull TextView textScore, @NonNull TextView textUserNickName) {
    this.rootView = rootView;
    this.backgroundOnBoarding = backgroundOnBoarding;
    this.buttonEditUserInfo = buttonEditUserInfo;
    this.buttonEditUserInterests = buttonEditUserInterests;
    this.buttonLogout = buttonLogout;
    this.buttonNotifications = buttonNotifications;
    this.buttonRanking = buttonRanking;
    this.buttonSubscriptions = buttonSubscriptions;
    this.buttonTutorial = buttonTutorial;
    this.cardOnBoardLeft = cardOnBoardLeft;
    this.cardOnBoardRight = cardOnBoardRight;
    this.cardScore = cardScore;
    this.constraintRewards = constraintRewards;
    this.constraintUserData = constraintUserData;
    this.frameNotifications = frameNotifications;
    this.guidelineScoreCard = guidelineScoreCard;
    this.guidelineUserTop = guidelineUserTop;
    this.imageAvatar = imageAvatar;
    this.imageAvatarCard = imageAvatarCard;
    this.notLoggedLayout = notLoggedLayout;
    this.rewardRecyclerView = rewardRecyclerView;
    this.switchNotifications = switchNotifications;
    this.textLastAchievements = textLastAchievements;
    this.textNotifications = textNotifications;
    this.textPlaceholderAchievements = textPlaceholderAchievements;
    this.textScore = textScore;
    this.textUserNickName = textUserNickName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same top-level view that was passed to bind; after inflate with attachToParent
    // true, this is the view that was added to the parent.
    return rootView;
  }

  @NonNull
  public static LayoutUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container,
    // and the caller must add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root instead of
    // the parent. Passing the parent still lets the root's layout params be built for that
    // container.
    View root = inflater.inflate(R.layout.layout_user_profile, parent, false);
    // Attaching is done by hand afterwards; with attachToParent true and a null parent, addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed, which the error message below reports.
    int id;
    // The first null result leaves this block at once and later IDs are never looked up. For
    // example, if buttonLogout is absent, id equals R.id.buttonLogout when control reaches the
    // throw, even though buttonNotifications and the rest were never searched.
    missingId: {
      id = R.id.backgroundOnBoarding;
      // findViewById searches the given view and its descendants. Each cast assumes the view under
      // that ID has the declared class; a view of another class throws ClassCastException instead
      // of the missing-view error.
      ConstraintLayout backgroundOnBoarding = (ConstraintLayout) rootView.findViewById(id);
      if (backgroundOnBoarding == null) {
        break missingId;
      }

      id = R.id.buttonEditUserInfo;
      MaterialButton buttonEditUserInfo = (MaterialButton) rootView.findViewById(id);
      if (buttonEditUserInfo == null) {
        break missingId;
      }

      id = R.id.buttonEditUserInterests;
      MaterialButton buttonEditUserInterests = (MaterialButton) rootView.findViewById(id);
      if (buttonEditUserInterests == null) {
        break missingId;
      }

      id = R.id.buttonLogout;
      MaterialButton buttonLogout = (MaterialButton) rootView.findViewById(id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.buttonNotifications;
      MaterialButton buttonNotifications = (MaterialButton) rootView.findViewById(id);
      if (buttonNotifications == null) {
        break missingId;
      }

      id = R.id.buttonRanking;
      MaterialButton buttonRanking = (MaterialButton) rootView.findViewById(id);
      if (buttonRanking == null) {
        break missingId;
      }

      id = R.id.buttonSubscriptions;
      MaterialButton buttonSubscriptions = (MaterialButton) rootView.findViewById(id);
      if (buttonSubscriptions == null) {
        break missingId;
      }

      id = R.id.buttonTutorial;
      MaterialButton buttonTutorial = (MaterialButton) rootView.findViewById(id);
      if (buttonTutorial == null) {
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

      id = R.id.constraintRewards;
      ConstraintLayout constraintRewards = (ConstraintLayout) rootView.findViewById(id);
      if (constraintRewards == null) {
        break missingId;
      }

      id = R.id.constraintUserData;
      ConstraintLayout constraintUserData = (ConstraintLayout) rootView.findViewById(id);
      if (constraintUserData == null) {
        break missingId;
      }

      id = R.id.frameNotifications;
      FrameLayout frameNotifications = (FrameLayout) rootView.findViewById(id);
      if (frameNotifications == null) {
        break missingId;
      }

      id = R.id.guidelineScoreCard;
      Guideline guidelineScoreCard = (Guideline) rootView.findViewById(id);
      if (guidelineScoreCard == null) {
        break missingId;
      }

      id = R.id.guidelineUserTop;
      Guideline guidelineUserTop = (Guideline) rootView.findViewById(id);
      if (guidelineUserTop == null) {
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

      id = R.id.notLoggedLayout;
      // Looked up as a plain View because only the nested binding below needs it; this raw
      // reference is not stored.
      View notLoggedLayout = rootView.findViewById(id);
      if (notLoggedLayout == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested bind never receives null, and the
      // resulting binding, not the raw view, goes into the notLoggedLayout field.
      LayoutNotLoggedBinding binding_notLoggedLayout = LayoutNotLoggedBinding.bind(notLoggedLayout);

      id = R.id.rewardRecyclerView;
      RecyclerView rewardRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (rewardRecyclerView == null) {
        break missingId;
      }

      id = R.id.switchNotifications;
      SwitchMaterial switchNotifications = (SwitchMaterial) rootView.findViewById(id);
      if (switchNotifications == null) {
        break missingId;
      }

      id = R.id.textLastAchievements;
      TextView textLastAchievements = (TextView) rootView.findViewById(id);
      if (textLastAchievements == null) {
        break missingId;
      }

      id = R.id.textNotifications;
      TextView textNotifications = (TextView) rootView.findViewById(id);
      if (textNotifications == null) {
        break missingId;
      }

      id = R.id.textPlaceholderAchievements;
      TextView textPlaceholderAchievements = (TextView) rootView.findViewById(id);
      if (textPlaceholderAchievements == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = (TextView) rootView.findViewById(id);
      if (textScore == null) {
        break missingId;
      }

      id = R.id.textUserNickName;
      TextView textUserNickName = (TextView) rootView.findViewById(id);
      if (textUserNickName == null) {
        break missingId;
      }

      // The top-level view is cast only here, after all lookups succeed, so a root that is not a
      // ScrollView throws ClassCastException even though every child was found.
      return new LayoutUserProfileBinding((ScrollView) rootView, backgroundOnBoarding,
          buttonEditUserInfo, buttonEditUserInterests, buttonLogout, buttonNotifications,
          buttonRanking, buttonSubscriptions, buttonTutorial, cardOnBoardLeft, cardOnBoardRight,
          cardScore, constraintRewards, constraintUserData, frameNotifications, guidelineScoreCard,
          guidelineUserTop, imageAvatar, imageAvatarCard, binding_notLoggedLayout,
          rewardRecyclerView, switchNotifications, textLastAchievements, textNotifications,
          textPlaceholderAchievements, textScore, textUserNickName);
    }
    // Reached only through a break. getResourceName turns the numeric ID left in id into its full
    // resource name, such as one ending in id/textScore, so the message identifies the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the NonNull contract of bind and of both inflate
    // methods that return its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

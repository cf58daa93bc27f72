/*
 * Wraps the reward view layout and keeps typed references to an image and two text views. inflate
 * loads the layout and passes its root to bind, which finds the three children by ID and builds
 * the binding through the private constructor. The root is cast to ConstraintLayout only after
 * every lookup succeeds.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutRewardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageReward;

  @NonNull
  public final TextView textNameAchievement;

  @NonNull
  public final TextView textNameReward;

  /**
   * This constructor is private, so instances come only from bind, which guarantees that every
   * field is non-null.
   */
  private LayoutRewardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageReward, @NonNull TextView textNameAchievement,
      @NonNull TextView textNameReward) {
    this.rootView = rootView;
    this.imageReward = imageReward;
    this.textNameAchievement = textNameAchievement;
    this.textNameReward = textNameReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRewardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRewardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not parent, reaches bind. parent may
    // still supply LayoutParams.
    View root = inflater.inflate(R.layout.layout_reward_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If imageReward is missing, the message names it and the two text views are never checked. The
   * same holds down the list, because only the first absent ID is reported.
   */
  @NonNull
  public static LayoutRewardViewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.imageReward;
      ImageView imageReward = rootView.findViewById(id);
      if (imageReward == null) {
        break missingId;
      }

      id = R.id.textNameAchievement;
      TextView textNameAchievement = rootView.findViewById(id);
      if (textNameAchievement == null) {
        break missingId;
      }

      id = R.id.textNameReward;
      TextView textNameReward = rootView.findViewById(id);
      if (textNameReward == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only once all
      // three children have been found.
      return new LayoutRewardViewBinding((ConstraintLayout) rootView, imageReward,
          textNameAchievement, textNameReward);
    }
    // id still holds the ID of the failed lookup, which is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the reward cell's card, image and two text views. inflate creates the
 * cell_reward layout, adds it to a parent only on request, and passes the root to bind. bind looks
 * up the four ids in order and either builds the binding or throws NullPointerException naming the
 * first id it did not find. getRoot returns the ConstraintLayout root that was passed to bind.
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

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class CellRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final ImageView imageReward;

  @NonNull
  public final TextView textRewardDescription;

  @NonNull
  public final TextView textRewardName;

  private CellRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardContent, @NonNull ImageView imageReward,
      @NonNull TextView textRewardDescription, @NonNull TextView textRewardName) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.imageReward = imageReward;
    this.textRewardDescription = textRewardDescription;
    this.textRewardName = textRewardName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives no parent layout parameters and no attachment; the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the cell root itself, which bind needs; the addView
    // below attaches it only when asked.
    View root = inflater.inflate(R.layout.cell_reward, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRewardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // The check order is cardContent, imageReward, textRewardDescription, textRewardName; when
      // more than one is absent, the first in this order is the one reported.
      id = R.id.cardContent;
      MaterialCardView cardContent = rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.imageReward;
      ImageView imageReward = rootView.findViewById(id);
      if (imageReward == null) {
        break missingId;
      }

      id = R.id.textRewardDescription;
      TextView textRewardDescription = rootView.findViewById(id);
      if (textRewardDescription == null) {
        break missingId;
      }

      id = R.id.textRewardName;
      TextView textRewardName = rootView.findViewById(id);
      if (textRewardName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all four
      // lookups have succeeded.
      return new CellRewardBinding((ConstraintLayout) rootView, cardContent, imageReward,
          textRewardDescription, textRewardName);
    }
    // id holds the id of the lookup that failed; for example, if only imageReward is absent, the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the grid form of the reward cell: a ConstraintLayout root holding a container, an image
 * and a name text. Views are created and bound as in the other cells: inflate builds
 * cell_reward_grid and passes the root to bind. bind needs all three ids to be present and throws
 * on the first one it cannot find.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class CellRewardGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Although named like a card, it is looked up into a LinearLayout variable, so a view of another
   * type under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout cardViewReward;

  @NonNull
  public final ImageView imageReward;

  @NonNull
  public final TextView textNameReward;

  private CellRewardGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardViewReward, @NonNull ImageView imageReward,
      @NonNull TextView textNameReward) {
    this.rootView = rootView;
    this.cardViewReward = cardViewReward;
    this.imageReward = imageReward;
    this.textNameReward = textNameReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRewardGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the root keeps no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRewardGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the grid cell's own root because attachToRoot is false; the optional attach follows.
    View root = inflater.inflate(R.layout.cell_reward_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRewardGridBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // The order cardViewReward, imageReward, textNameReward decides which id is named when
      // several are missing.
      id = R.id.cardViewReward;
      LinearLayout cardViewReward = rootView.findViewById(id);
      if (cardViewReward == null) {
        break missingId;
      }

      id = R.id.imageReward;
      ImageView imageReward = rootView.findViewById(id);
      if (imageReward == null) {
        break missingId;
      }

      id = R.id.textNameReward;
      TextView textNameReward = rootView.findViewById(id);
      if (textNameReward == null) {
        break missingId;
      }

      // ClassCastException if the root is not a ConstraintLayout.
      return new CellRewardGridBinding((ConstraintLayout) rootView, cardViewReward, imageReward,
          textNameReward);
    }
    // id is the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

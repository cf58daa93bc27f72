/*
 * Gives typed access to the views of the cell_achievement_tv layout, which has the same six child
 * IDs and ConstraintLayout root as the other achievement cell. inflate builds the tree and bind
 * resolves each child by ID under the root. No child is optional: bind returns only when all six
 * are found and otherwise throws naming the first one missing, in field order. bind can also wrap
 * a root inflated elsewhere as long as it matches.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class CellAchievementTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final ImageView imageAchievementProgress;

  /**
   * bind takes the ProgressBar found under the root as is, with no range or value applied.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textAchievementDescription;

  @NonNull
  public final TextView textAchievementName;

  @NonNull
  public final TextView textAchievementProgress;

  private CellAchievementTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardContent, @NonNull ImageView imageAchievementProgress,
      @NonNull ProgressBar progress, @NonNull TextView textAchievementDescription,
      @NonNull TextView textAchievementName, @NonNull TextView textAchievementProgress) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.imageAchievementProgress = imageAchievementProgress;
    this.progress = progress;
    this.textAchievementDescription = textAchievementDescription;
    this.textAchievementName = textAchievementName;
    this.textAchievementProgress = textAchievementProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAchievementTvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAchievementTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater produce matching layout params without attaching; any
    // attachment happens only through the addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.cell_achievement_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAchievementTvBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    int id;
    // A break from this block skips the constructor call, and id still names the required view
    // whose lookup returned null.
    missingId: {
      id = R.id.cardContent;
      MaterialCardView cardContent = rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.imageAchievementProgress;
      ImageView imageAchievementProgress = rootView.findViewById(id);
      if (imageAchievementProgress == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textAchievementDescription;
      TextView textAchievementDescription = rootView.findViewById(id);
      if (textAchievementDescription == null) {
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

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CellAchievementTvBinding((ConstraintLayout) rootView, cardContent,
          imageAchievementProgress, progress, textAchievementDescription, textAchievementName,
          textAchievementProgress);
    }
    // The resource name has the form package:type/entry, which makes the message point to the
    // exact view, such as one ending in :id/textAchievementName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

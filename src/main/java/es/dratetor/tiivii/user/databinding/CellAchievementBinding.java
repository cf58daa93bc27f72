/*
 * Collects the views of the cell_achievement layout, a ConstraintLayout root holding a card,
 * image, progress bar and three text views, into one typed holder. inflate creates the tree and
 * forwards its root to bind. bind looks up all six children by ID and accepts none as missing, so
 * a holder it returns always has every field non-null. Lookups run in field order, and the first
 * one that fails stops binding with an exception naming that view.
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

public final class CellAchievementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final ImageView imageAchievementProgress;

  /**
   * A plain ProgressBar; bind does not set its range or value.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textAchievementDescription;

  @NonNull
  public final TextView textAchievementName;

  @NonNull
  public final TextView textAchievementProgress;

  private CellAchievementBinding(@NonNull ConstraintLayout rootView,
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
  public static CellAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so no container layout
    // params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call; when attachToParent is true the root is
    // attached by addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.cell_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAchievementBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    int id;
    // Before each lookup id records the view being sought; a null result breaks to the throw below
    // with that ID still set.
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

      // Casting the root to ConstraintLayout fails with ClassCastException if the layout's top
      // view is of another type.
      return new CellAchievementBinding((ConstraintLayout) rootView, cardContent,
          imageAchievementProgress, progress, textAchievementDescription, textAchievementName,
          textAchievementProgress);
    }
    // Turns the numeric ID into its package:type/entry name, so a missing progress bar gives a
    // message ending in :id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of the fragment_notifications layout, rooted in a ConstraintLayout: a
 * placeholder text, a guideline, a loader card, the notifications RecyclerView and a progress bar.
 * inflate creates the tree and bind resolves every id under the root. A binding is returned only
 * when all five views exist. The class keeps no state beyond these final references and does not
 * decide which of them is visible.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyPlaceholder;

  @NonNull
  public final Guideline guidelineCenter;

  /**
   * The lookup infers MaterialCardView from this field, so a view of another type under this id
   * fails with ClassCastException during bind.
   */
  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final RecyclerView notifications;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyPlaceholder, @NonNull Guideline guidelineCenter,
      @NonNull MaterialCardView loaderIndicator, @NonNull RecyclerView notifications,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.guidelineCenter = guidelineCenter;
    this.loaderIndicator = loaderIndicator;
    this.notifications = notifications;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Checks run in field order and stop at the first absent view, so only that view's id
      // reaches the error.
      id = R.id.emptyPlaceholder;
      TextView emptyPlaceholder = rootView.findViewById(id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.notifications;
      RecyclerView notifications = rootView.findViewById(id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root and is reached only after all five lookups succeed.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, emptyPlaceholder,
          guidelineCenter, loaderIndicator, notifications, progressBar);
    }
    // Converts the held id to a name of the form package:id/entry for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

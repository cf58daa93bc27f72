/*
 * Binds one text-only poll answer row: the root ConstraintLayout, a ProgressBar and two TextViews
 * for the answer and its percentage. inflate loads the row layout and passes its root to bind,
 * which resolves the three children by ID. bind reports the first absent child through a
 * NullPointerException and otherwise builds the holder, with the root doubling as
 * layPollTextOption.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.player.R;

public final class PollTextListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layPollTextOption;

  @NonNull
  public final ProgressBar progressBarText;

  @NonNull
  public final TextView textPollItem;

  @NonNull
  public final TextView txtPercent;

  private PollTextListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layPollTextOption, @NonNull ProgressBar progressBarText,
      @NonNull TextView textPollItem, @NonNull TextView txtPercent) {
    this.rootView = rootView;
    this.layPollTextOption = layPollTextOption;
    this.progressBarText = progressBarText;
    this.textPollItem = textPollItem;
    this.txtPercent = txtPercent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollTextListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollTextListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attachment happens in the addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.poll_text_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollTextListItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The row container is the root view itself, taken by cast before any lookup, so a
      // non-ConstraintLayout root fails here with ClassCastException before id is ever assigned.
      ConstraintLayout layPollTextOption = (ConstraintLayout) rootView;

      // The resource IDs use underscores, so R.id.progressBar_text maps to the field
      // progressBarText, and likewise for the other two.
      id = R.id.progressBar_text;
      ProgressBar progressBarText = rootView.findViewById(id);
      if (progressBarText == null) {
        break missingId;
      }

      id = R.id.text_poll_item;
      TextView textPollItem = rootView.findViewById(id);
      if (textPollItem == null) {
        break missingId;
      }

      id = R.id.txt_percent;
      TextView txtPercent = rootView.findViewById(id);
      if (txtPercent == null) {
        break missingId;
      }

      return new PollTextListItemBinding((ConstraintLayout) rootView, layPollTextOption,
          progressBarText, textPollItem, txtPercent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the fragment_interests layout, rooted in a ConstraintLayout, to six typed fields: a button
 * row, its cancel and confirm buttons, two RecyclerViews and a title. inflate creates the tree and
 * delegates to bind. bind resolves each view by id anywhere under the given root. It throws a
 * NullPointerException that names the first id it cannot find.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class FragmentInterestsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found from the root like every other field, so no lookup here depends on the two buttons
   * sitting inside this row.
   */
  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button confirm;

  @NonNull
  public final RecyclerView interest;

  @NonNull
  public final RecyclerView interestSelected;

  @NonNull
  public final TextView title;

  private FragmentInterestsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttons, @NonNull Button cancel, @NonNull Button confirm,
      @NonNull RecyclerView interest, @NonNull RecyclerView interestSelected,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.confirm = confirm;
    this.interest = interest;
    this.interestSelected = interestSelected;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInterestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInterestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters during inflation; attaching happens through
    // addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_interests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInterestsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of these checks decides which id the error reports when more than one view is
      // absent.
      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.interest;
      RecyclerView interest = rootView.findViewById(id);
      if (interest == null) {
        break missingId;
      }

      // The field name differs from the layout id interest_selected; renaming either side means
      // updating this lookup.
      id = R.id.interest_selected;
      RecyclerView interestSelected = rootView.findViewById(id);
      if (interestSelected == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; otherwise bind throws
      // ClassCastException after all six lookups have passed.
      return new FragmentInterestsBinding((ConstraintLayout) rootView, buttons, cancel, confirm,
          interest, interestSelected, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

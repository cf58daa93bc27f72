/*
 * Holds direct references to the title text, text input layout and edit field of an inflated
 * username layout. Both inflate overloads end in bind, which finds each child by ID in a fixed
 * order and builds the holder only when all three are present; otherwise it throws.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class LayoutPreTeenUsernameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText tiePreTenUsername;

  @NonNull
  public final TextInputLayout tilUsernamePreTeenData;

  @NonNull
  public final TextView tvTitlePreTeenData;

  private LayoutPreTeenUsernameBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText tiePreTenUsername,
      @NonNull TextInputLayout tilUsernamePreTeenData, @NonNull TextView tvTitlePreTeenData) {
    this.rootView = rootView;
    this.tiePreTenUsername = tiePreTenUsername;
    this.tilUsernamePreTeenData = tilUsernamePreTeenData;
    this.tvTitlePreTeenData = tvTitlePreTeenData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreTeenUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreTeenUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so parent only supplies layout params and bind receives
    // the inflated root rather than the parent. Attaching is done by hand below, and with
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_pre_teen_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreTeenUsernameBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view and
    // later IDs go unchecked.
    missingId: {
      id = R.id.tie_pre_ten_username;
      TextInputEditText tiePreTenUsername = rootView.findViewById(id);
      if (tiePreTenUsername == null) {
        break missingId;
      }

      id = R.id.til_username_pre_teen_data;
      TextInputLayout tilUsernamePreTeenData = rootView.findViewById(id);
      if (tilUsernamePreTeenData == null) {
        break missingId;
      }

      id = R.id.tv_title_pre_teen_data;
      TextView tvTitlePreTeenData = rootView.findViewById(id);
      if (tvTitlePreTeenData == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException rather than with
      // the message below.
      return new LayoutPreTeenUsernameBinding((ConstraintLayout) rootView, tiePreTenUsername,
          tilUsernamePreTeenData, tvTitlePreTeenData);
    }
    // getResourceName gives the package:type/entry form, so a missing edit field yields a message
    // ending in id/tie_pre_ten_username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_kid_username resource: a ConstraintLayout root holding an image button and
 * three text views. Both inflate overloads create the tree and hand its root to bind. Bind
 * searches the four children by ID in a fixed order and throws naming the first one missing. Only
 * that successful path reaches the private constructor, so each public field is non-null.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutKidUsernameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatImageButton. A view with this ID of an unrelated class makes the lookup in
   * bind throw ClassCastException instead of returning null.
   */
  @NonNull
  public final AppCompatImageButton btnKidDataRollUsername;

  @NonNull
  public final TextView tvSubtitleLayoutKidData;

  @NonNull
  public final TextView tvTitleLayoutKidData;

  @NonNull
  public final TextView tvUsernameKidData;

  /**
   * The parameter order matches the order of the lookups in bind. Adding a child means changing
   * the field, this list and bind together.
   */
  private LayoutKidUsernameBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnKidDataRollUsername,
      @NonNull TextView tvSubtitleLayoutKidData, @NonNull TextView tvTitleLayoutKidData,
      @NonNull TextView tvUsernameKidData) {
    this.rootView = rootView;
    this.btnKidDataRollUsername = btnKidDataRollUsername;
    this.tvSubtitleLayoutKidData = tvSubtitleLayoutKidData;
    this.tvTitleLayoutKidData = tvTitleLayoutKidData;
    this.tvUsernameKidData = tvUsernameKidData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKidUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKidUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching and returning the parent, so bind always gets the
    // new root. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_kid_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKidUsernameBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The checks run button, subtitle, title, username. With both the subtitle and the username
    // missing, the subtitle check breaks first, so only its ID reaches the exception.
    missingId: {
      id = R.id.btn_kid_data_roll_username;
      AppCompatImageButton btnKidDataRollUsername = rootView.findViewById(id);
      if (btnKidDataRollUsername == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_layout_kid_data;
      TextView tvSubtitleLayoutKidData = rootView.findViewById(id);
      if (tvSubtitleLayoutKidData == null) {
        break missingId;
      }

      id = R.id.tv_title_layout_kid_data;
      TextView tvTitleLayoutKidData = rootView.findViewById(id);
      if (tvTitleLayoutKidData == null) {
        break missingId;
      }

      id = R.id.tv_username_kid_data;
      TextView tvUsernameKidData = rootView.findViewById(id);
      if (tvUsernameKidData == null) {
        break missingId;
      }

      return new LayoutKidUsernameBinding((ConstraintLayout) rootView, btnKidDataRollUsername,
          tvSubtitleLayoutKidData, tvTitleLayoutKidData, tvUsernameKidData);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

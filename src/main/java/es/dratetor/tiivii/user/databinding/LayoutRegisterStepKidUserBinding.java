/*
 * Wraps the kid-user registration-step layout and keeps typed references to one image button and
 * three text views. inflate loads the layout resource and hands its root to bind, which finds each
 * child by ID and passes all of them to the private constructor. The root must be a
 * ConstraintLayout, because it is cast and stored twice, as rootView and as constraintBackground.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterStepKidUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnKidDataRollUsername;

  @NonNull
  public final ConstraintLayout constraintBackground;

  @NonNull
  public final TextView tvSubtitleLayoutKidData;

  @NonNull
  public final TextView tvTitleLayoutKidData;

  @NonNull
  public final TextView tvUsernameKidData;

  private LayoutRegisterStepKidUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnKidDataRollUsername,
      @NonNull ConstraintLayout constraintBackground,
      @NonNull TextView tvSubtitleLayoutKidData, @NonNull TextView tvTitleLayoutKidData,
      @NonNull TextView tvUsernameKidData) {
    this.rootView = rootView;
    this.btnKidDataRollUsername = btnKidDataRollUsername;
    // This is the root itself, not a separate child, so it is the same object that getRoot()
    // returns.
    this.constraintBackground = constraintBackground;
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
  public static LayoutRegisterStepKidUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepKidUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root, which bind needs.
    // Any parent given only supplies LayoutParams.
    View root = inflater.inflate(R.layout.layout_register_step_kid_user, parent, false);
    // A true attachToParent adds the already inflated root to parent here, after inflation and
    // before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so if a view is missing, id still holds that view's ID
   * when control breaks out of the block. The checks run in field order, so a missing
   * tv_subtitle_layout_kid_data is reported even if tv_username_kid_data is also missing.
   */
  @NonNull
  public static LayoutRegisterStepKidUserBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_kid_data_roll_username;
      ImageButton btnKidDataRollUsername = rootView.findViewById(id);
      if (btnKidDataRollUsername == null) {
        break missingId;
      }

      // The cast runs after the button lookup, so a layout that lacks the button reports the
      // missing ID rather than a ClassCastException.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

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

      return new LayoutRegisterStepKidUserBinding((ConstraintLayout) rootView,
          btnKidDataRollUsername, constraintBackground, tvSubtitleLayoutKidData,
          tvTitleLayoutKidData, tvUsernameKidData);
    }
    // The message carries the resource name, so it names the missing entry, such as
    // tv_title_layout_kid_data, rather than its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the personal-data step of registration: six text input layouts for name, surname,
 * username, email, password and repeated password, plus an image button. The holder exposes the
 * input layouts, not their inner edit fields, so typed text has to be read through each layout.
 * bind resolves the seven children by ID and throws on the first one absent; the LinearLayout root
 * is kept only as rootView.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterStepDataBinding implements ViewBinding {
  /**
   * Unlike several sibling bindings, the root has no public alias field here; getRoot is the only
   * access.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonRandomUsername;

  @NonNull
  public final TextInputLayout tilEmailLayoutData;

  @NonNull
  public final TextInputLayout tilNameLayoutData;

  @NonNull
  public final TextInputLayout tilPasswordLayoutData;

  @NonNull
  public final TextInputLayout tilRepeatPasswordLayoutData;

  @NonNull
  public final TextInputLayout tilSurnameLayoutData;

  @NonNull
  public final TextInputLayout tilUsernameLayoutData;

  private LayoutRegisterStepDataBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonRandomUsername, @NonNull TextInputLayout tilEmailLayoutData,
      @NonNull TextInputLayout tilNameLayoutData, @NonNull TextInputLayout tilPasswordLayoutData,
      @NonNull TextInputLayout tilRepeatPasswordLayoutData,
      @NonNull TextInputLayout tilSurnameLayoutData,
      @NonNull TextInputLayout tilUsernameLayoutData) {
    this.rootView = rootView;
    this.buttonRandomUsername = buttonRandomUsername;
    this.tilEmailLayoutData = tilEmailLayoutData;
    this.tilNameLayoutData = tilNameLayoutData;
    this.tilPasswordLayoutData = tilPasswordLayoutData;
    this.tilRepeatPasswordLayoutData = tilRepeatPasswordLayoutData;
    this.tilSurnameLayoutData = tilSurnameLayoutData;
    this.tilUsernameLayoutData = tilUsernameLayoutData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterStepDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no parent layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false keeps the return value as the layout's own
    // root, which is what bind must receive.
    View root = inflater.inflate(R.layout.layout_register_step_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterStepDataBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      // The button is checked first, so it is the one named if every child is missing.
      id = R.id.buttonRandomUsername;
      ImageButton buttonRandomUsername = rootView.findViewById(id);
      if (buttonRandomUsername == null) {
        break missingId;
      }

      // The six input layouts follow in the order email, name, password, repeat password, surname,
      // username, which decides which ID the error names when several are missing.
      id = R.id.til_email_layout_data;
      TextInputLayout tilEmailLayoutData = rootView.findViewById(id);
      if (tilEmailLayoutData == null) {
        break missingId;
      }

      id = R.id.til_name_layout_data;
      TextInputLayout tilNameLayoutData = rootView.findViewById(id);
      if (tilNameLayoutData == null) {
        break missingId;
      }

      id = R.id.til_password_layout_data;
      TextInputLayout tilPasswordLayoutData = rootView.findViewById(id);
      if (tilPasswordLayoutData == null) {
        break missingId;
      }

      id = R.id.til_repeat_password_layout_data;
      TextInputLayout tilRepeatPasswordLayoutData = rootView.findViewById(id);
      if (tilRepeatPasswordLayoutData == null) {
        break missingId;
      }

      id = R.id.til_surname_layout_data;
      TextInputLayout tilSurnameLayoutData = rootView.findViewById(id);
      if (tilSurnameLayoutData == null) {
        break missingId;
      }

      id = R.id.til_username_layout_data;
      TextInputLayout tilUsernameLayoutData = rootView.findViewById(id);
      if (tilUsernameLayoutData == null) {
        break missingId;
      }

      // The cast is outside any check: a root that is not a LinearLayout throws ClassCastException
      // instead of the missing-view message.
      return new LayoutRegisterStepDataBinding((LinearLayout) rootView, buttonRandomUsername,
          tilEmailLayoutData, tilNameLayoutData, tilPasswordLayoutData,
          tilRepeatPasswordLayoutData, tilSurnameLayoutData, tilUsernameLayoutData);
    }
    // For example, if only til_surname_layout_data is missing, the five lookups before it pass,
    // the break leaves id at that ID, and the message ends in id/til_surname_layout_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

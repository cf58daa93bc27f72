/*
 * Wraps the reset-password layout, whose root is a MaterialCardView, and keeps typed references to
 * two buttons, two text views and a text input with its layout. inflate loads the layout and calls
 * bind, which resolves each child by ID and constructs the binding only when all six are found.
 * getRoot() returns the card type, and unlike the ConstraintLayout-rooted bindings, this one
 * exposes no separate background field.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class LayoutResetPasswordBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton resetPassword;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * This is the editable field itself. userLayout is its surrounding TextInputLayout and is looked
   * up separately, so both IDs must exist.
   */
  @NonNull
  public final TextInputEditText user;

  @NonNull
  public final TextInputLayout userLayout;

  private LayoutResetPasswordBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton cancel, @NonNull MaterialButton resetPassword,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextInputEditText user,
      @NonNull TextInputLayout userLayout) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.resetPassword = resetPassword;
    this.subtitle = subtitle;
    this.title = title;
    this.user = user;
    this.userLayout = userLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the card and not parent. A non-null parent only
    // contributes LayoutParams.
    View root = inflater.inflate(R.layout.layout_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order cancel, resetPassword, subtitle, title, user, userLayout. The
   * first null breaks out of the block with its ID kept in id, so only that child is named in the
   * exception.
   */
  @NonNull
  public static LayoutResetPasswordBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.cancel;
      MaterialButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.resetPassword;
      MaterialButton resetPassword = rootView.findViewById(id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user;
      TextInputEditText user = rootView.findViewById(id);
      if (user == null) {
        break missingId;
      }

      id = R.id.userLayout;
      TextInputLayout userLayout = rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only here, after all six lookups succeed, so a wrong
      // root type shows up as a ClassCastException only when every child is present.
      return new LayoutResetPasswordBinding((MaterialCardView) rootView, cancel, resetPassword,
          subtitle, title, user, userLayout);
    }
    // getResourceName converts the failing int ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

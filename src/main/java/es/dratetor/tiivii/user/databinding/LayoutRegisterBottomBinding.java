/*
 * Holds the three buttons of the registration footer (back, next and guest) plus the footer's own
 * LinearLayout root. bind checks the buttons by ID in that order and builds the holder only when
 * all three exist. The root is reused as linearBackground rather than looked up.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonBack;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final MaterialButton guest;

  /**
   * Same object as the root, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout linearBackground;

  private LayoutRegisterBottomBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonBack, @NonNull MaterialButton buttonNext,
      @NonNull MaterialButton guest, @NonNull LinearLayout linearBackground) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.guest = guest;
    this.linearBackground = linearBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true, so bind always receives
    // the footer's own root.
    View root = inflater.inflate(R.layout.layout_register_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterBottomBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.buttonBack;
      MaterialButton buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      MaterialButton buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.guest;
      MaterialButton guest = rootView.findViewById(id);
      if (guest == null) {
        break missingId;
      }

      // When this binding is reached through the include in LayoutRegisterBinding, the cast
      // requires the included view itself to be a LinearLayout, or an uncaught ClassCastException
      // escapes.
      LinearLayout linearBackground = (LinearLayout) rootView;

      return new LayoutRegisterBottomBinding((LinearLayout) rootView, buttonBack, buttonNext,
          guest, linearBackground);
    }
    // If only guest is missing, both earlier checks pass and the message ends in id/guest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

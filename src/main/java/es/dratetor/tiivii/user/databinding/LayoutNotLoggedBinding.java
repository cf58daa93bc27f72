/*
 * Binds the layout_not_logged resource: a ConstraintLayout root with a button and two text views.
 * The root itself is also exposed as container. Inflation ends in bind, which checks the three
 * children by ID in order and throws on the first one missing, so a returned binding has every
 * field set.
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

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

public final class LayoutNotLoggedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonLogin;

  /**
   * Same object as rootView. It is taken from the root by a cast, not looked up by ID, so it can
   * never be reported missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private LayoutNotLoggedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonLogin, @NonNull ConstraintLayout container,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.container = container;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotLoggedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotLoggedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the new root is what bind receives; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_not_logged, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotLoggedBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonLogin;
      MaterialButton buttonLogin = rootView.findViewById(id);
      if (buttonLogin == null) {
        break missingId;
      }

      // Set between the button and message lookups without any check. A root that is not a
      // ConstraintLayout fails here with ClassCastException only after the button was found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutNotLoggedBinding((ConstraintLayout) rootView, buttonLogin, container,
          message, title);
    }
    // If buttonLogin and title are both found but message is not, id was last set to R.id.message,
    // so that name appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

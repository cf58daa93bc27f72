/*
 * Binds a card layout with one text view to an immutable object. The inflate methods inflate the
 * layout and call bind, which finds the text view by id or throws with that id's resource name.
 * The root must be a MaterialCardView.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class SignupRoleSelectorLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvRoleItem;

  private SignupRoleSelectorLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvRoleItem) {
    this.rootView = rootView;
    this.tvRoleItem = tvRoleItem;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupRoleSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignupRoleSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding to it happens below, so bind gets the
    // card root and not the parent, and a null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.signup_role_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupRoleSelectorLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so the code after the labeled block can name the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.tv_role_item;
      TextView tvRoleItem = rootView.findViewById(id);
      if (tvRoleItem == null) {
        break missingId;
      }

      return new SignupRoleSelectorLayoutBinding((MaterialCardView) rootView, tvRoleItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when tv_role_item is not found under the root.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

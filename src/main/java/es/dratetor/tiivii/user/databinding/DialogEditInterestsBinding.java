/*
 * Holds typed references to the views of the dialog_edit_interests layout, whose root is a
 * MaterialCardView. Either inflate overload builds the view tree and hands it to bind. bind looks
 * up the two buttons and the included view by id, and also binds that included view through
 * LayoutRegisterStepCategoryBinding. A binding is made only when every required view is found;
 * otherwise bind throws before any object exists.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class DialogEditInterestsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonConfirm;

  /**
   * Wraps the included layout, so the views inside it are reached through this nested binding
   * rather than through fields of this class.
   */
  @NonNull
  public final LayoutRegisterStepCategoryBinding include;

  private DialogEditInterestsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConfirm,
      @NonNull LayoutRegisterStepCategoryBinding include) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.include = include;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditInterestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditInterestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here and the parent only supplies layout parameters; addView
    // below attaches on request, which needs a non-null parent or fails with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edit_interests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditInterestsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      MaterialButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      MaterialButton buttonConfirm = rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs its own checks, so a view missing inside the included layout fails
      // there, after the three checks here have passed.
      LayoutRegisterStepCategoryBinding binding_include = LayoutRegisterStepCategoryBinding.bind(include);

      // The cast assumes the layout root is a MaterialCardView; any other root type fails with
      // ClassCastException instead of the missing-view error.
      return new DialogEditInterestsBinding((MaterialCardView) rootView, buttonCancel, buttonConfirm,
          binding_include);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

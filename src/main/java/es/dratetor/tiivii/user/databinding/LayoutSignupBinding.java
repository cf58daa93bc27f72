/*
 * Wraps the signup screen, whose layout includes two sub-layouts, and exposes each one as its own
 * binding object instead of as raw views. inflate loads the layout and calls bind, which finds
 * each included root by its ID and delegates to that layout's own bind. Failures in a nested bind
 * come from that class and carry its own missing-ID message.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutSignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutWizardBinding layoutContainerWizard;

  /**
   * This is a full LayoutSelectorBinding, so its six views are reached through this field, such as
   * layoutRoleSelector.btnSignupBack.
   */
  @NonNull
  public final LayoutSelectorBinding layoutRoleSelector;

  private LayoutSignupBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutWizardBinding layoutContainerWizard,
      @NonNull LayoutSelectorBinding layoutRoleSelector) {
    this.rootView = rootView;
    this.layoutContainerWizard = layoutContainerWizard;
    this.layoutRoleSelector = layoutRoleSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The signup root is inflated unattached so that bind gets the layout root rather than parent.
    View root = inflater.inflate(R.layout.layout_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSignupBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    // A missing included root breaks out here like a plain view, but a missing child inside an
    // include makes the nested bind throw its own NullPointerException, which names that child.
    missingId: {
      id = R.id.layout_container_wizard;
      View layoutContainerWizard = rootView.findViewById(id);
      if (layoutContainerWizard == null) {
        break missingId;
      }
      // The wizard is bound before the selector is searched for, so any error inside the wizard is
      // raised first and the selector is never checked.
      LayoutWizardBinding binding_layoutContainerWizard = LayoutWizardBinding.bind(layoutContainerWizard);

      id = R.id.layout_role_selector;
      View layoutRoleSelector = rootView.findViewById(id);
      if (layoutRoleSelector == null) {
        break missingId;
      }
      // LayoutSelectorBinding.bind requires this included root to be a ConstraintLayout holding
      // all six selector views.
      LayoutSelectorBinding binding_layoutRoleSelector = LayoutSelectorBinding.bind(layoutRoleSelector);

      return new LayoutSignupBinding((ConstraintLayout) rootView, binding_layoutContainerWizard,
          binding_layoutRoleSelector);
    }
    // This message only covers the two include IDs. Errors inside the nested bindings are thrown
    // from their own classes and never reach this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the selector layout and keeps typed references to two buttons, a guideline, a RecyclerView
 * and two text views. inflate loads the layout resource and calls bind, which resolves the six
 * children by ID in a fixed order. If all are found, bind casts the root to ConstraintLayout and
 * builds the binding. LayoutSignupBinding also calls this bind on an included view, so that
 * included root must meet the same requirements.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.user.R;

public final class LayoutSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBackRoleSelector;

  @NonNull
  public final MaterialButton btnSignupBack;

  /**
   * Guidelines are found by ID like any other child, so removing this one from the layout makes
   * bind fail.
   */
  @NonNull
  public final Guideline guidelineSelectorGreeting;

  /**
   * bind only locates this RecyclerView and sets nothing on it.
   */
  @NonNull
  public final RecyclerView recyclerviewSelectorLogin;

  @NonNull
  public final MaterialTextView textviewSelectorAge;

  @NonNull
  public final MaterialTextView textviewSelectorGreeting;

  private LayoutSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBackRoleSelector, @NonNull MaterialButton btnSignupBack,
      @NonNull Guideline guidelineSelectorGreeting,
      @NonNull RecyclerView recyclerviewSelectorLogin,
      @NonNull MaterialTextView textviewSelectorAge,
      @NonNull MaterialTextView textviewSelectorGreeting) {
    this.rootView = rootView;
    this.btnBackRoleSelector = btnBackRoleSelector;
    this.btnSignupBack = btnSignupBack;
    this.guidelineSelectorGreeting = guidelineSelectorGreeting;
    this.recyclerviewSelectorLogin = recyclerviewSelectorLogin;
    this.textviewSelectorAge = textviewSelectorAge;
    this.textviewSelectorGreeting = textviewSelectorGreeting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached nor given LayoutParams, and the caller
   * places getRoot() itself.
   */
  @NonNull
  public static LayoutSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated root instead of parent depends on attachToRoot being false. parent
    // only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.layout_selector, parent, false);
    // The manual addView keeps attaching separate from inflation, so bind always sees the selector
    // root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the next ID in id before searching, so a break out of the labelled block
   * carries the ID of the first missing child. For example, if recyclerview_selector_login is
   * absent, the two buttons and the guideline have already been found, and both text views go
   * unchecked.
   */
  @NonNull
  public static LayoutSelectorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_back_role_selector;
      MaterialButton btnBackRoleSelector = rootView.findViewById(id);
      if (btnBackRoleSelector == null) {
        break missingId;
      }

      id = R.id.btn_signup_back;
      MaterialButton btnSignupBack = rootView.findViewById(id);
      if (btnSignupBack == null) {
        break missingId;
      }

      id = R.id.guideline_selector_greeting;
      Guideline guidelineSelectorGreeting = rootView.findViewById(id);
      if (guidelineSelectorGreeting == null) {
        break missingId;
      }

      id = R.id.recyclerview_selector_login;
      RecyclerView recyclerviewSelectorLogin = rootView.findViewById(id);
      if (recyclerviewSelectorLogin == null) {
        break missingId;
      }

      id = R.id.textview_selector_age;
      MaterialTextView textviewSelectorAge = rootView.findViewById(id);
      if (textviewSelectorAge == null) {
        break missingId;
      }

      id = R.id.textview_selector_greeting;
      MaterialTextView textviewSelectorGreeting = rootView.findViewById(id);
      if (textviewSelectorGreeting == null) {
        break missingId;
      }

      // The root is cast here, after every lookup, so a root of another type fails with
      // ClassCastException only when all six children exist.
      return new LayoutSelectorBinding((ConstraintLayout) rootView, btnBackRoleSelector,
          btnSignupBack, guidelineSelectorGreeting, recyclerviewSelectorLogin, textviewSelectorAge,
          textviewSelectorGreeting);
    }
    // The exception message holds the resource name of the ID that failed, not its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

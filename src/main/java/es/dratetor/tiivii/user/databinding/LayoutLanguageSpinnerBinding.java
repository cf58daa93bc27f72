/*
 * Wraps the layout_language_spinner resource, whose ConstraintLayout root is the only view
 * exposed. No child is looked up, so binding succeeds for any root of that class.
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

public final class LayoutLanguageSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the root is stored; this binding has no child fields.
   */
  private LayoutLanguageSpinnerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLanguageSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLanguageSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the new root is returned; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_language_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLanguageSpinnerBinding bind(@NonNull View rootView) {
    // This explicit check replaces the per-ID lookups the other bindings use. A null root fails
    // here with the message "rootView", while a root of another class fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutLanguageSpinnerBinding((ConstraintLayout) rootView);
  }
}

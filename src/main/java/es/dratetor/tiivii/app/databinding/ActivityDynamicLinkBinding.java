/*
 * Wraps a view inflated from the activity_dynamic_link layout, whose root is a ConstraintLayout,
 * and exposes only that root with no child views. Both inflate overloads end in bind, which checks
 * the view for null and casts it.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class ActivityDynamicLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityDynamicLinkBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply the root's layout parameters. It
    // also makes the inflater return the layout root instead of parent, so bind receives the right
    // view. Attaching happens separately through addView.
    View root = inflater.inflate(R.layout.activity_dynamic_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDynamicLinkBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityDynamicLinkBinding((ConstraintLayout) rootView);
  }
}

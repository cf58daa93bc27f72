/*
 * Wraps the cell_description layout, a LinearLayout root holding a single value text view, and
 * exposes that text view as a typed field. inflate creates the view tree, and bind checks for the
 * one required child before building the binding.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.detail.R;

public final class CellDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewValue;

  private CellDescriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done below so the returned view is
    // the description root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDescriptionBinding bind(@NonNull View rootView) {
    // With only one required child there is no labelled block. The single null check throws
    // directly and names textViewValue through its resource name.
    TextView textViewValue = (TextView) rootView.findViewById(R.id.textViewValue);
    if (textViewValue == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.textViewValue)));
    }

    // The root must be a LinearLayout, or this cast fails after the child was found.
    return new CellDescriptionBinding((LinearLayout) rootView, textViewValue);
  }
}

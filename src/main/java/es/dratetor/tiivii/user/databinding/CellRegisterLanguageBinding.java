/*
 * Wraps the register-language cell, whose root view is itself the TextView exposed as language.
 * Inflating follows the same path as the other bindings, but bind does no child lookup, so it
 * cannot report a missing id.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class CellRegisterLanguageBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView; bind passes the one view in for both.
   */
  @NonNull
  public final TextView language;

  private CellRegisterLanguageBinding(@NonNull TextView rootView, @NonNull TextView language) {
    this.rootView = rootView;
    this.language = language;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRegisterLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRegisterLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_register_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRegisterLanguageBinding bind(@NonNull View rootView) {
    // The check is explicit because no findViewById call runs here; without it, a null argument
    // would pass both casts and be stored in the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a TextView.
    TextView language = (TextView) rootView;

    return new CellRegisterLanguageBinding((TextView) rootView, language);
  }
}

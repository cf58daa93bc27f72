/*
 * Holds the cell_login_language layout, whose whole tree is a single TextView. inflate creates it
 * and bind wraps it. There are no child lookups, so the root and the language field are the same
 * view.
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

public final class CellLoginLanguageBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView language;

  private CellLoginLanguageBinding(@NonNull TextView rootView, @NonNull TextView language) {
    this.rootView = rootView;
    this.language = language;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLoginLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLoginLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for its layout params; addView attaches it when asked and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.cell_login_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLoginLanguageBinding bind(@NonNull View rootView) {
    // The explicit check gives a null root a NullPointerException with the message rootView
    // instead of a failure deeper in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the language view, so a root of any type other than TextView throws
    // ClassCastException here.
    TextView language = (TextView) rootView;

    return new CellLoginLanguageBinding((TextView) rootView, language);
  }
}

/*
 * Binds the lang_item layout: a FrameLayout root holding one MaterialRadioButton with id btn_lang.
 * inflate creates the tree and passes it to bind, which finds the button and builds the object
 * only if it exists.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;

import es.dratetor.tiivii.user.R;

public final class LangItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialRadioButton btnLang;

  private LangItemBinding(@NonNull FrameLayout rootView, @NonNull MaterialRadioButton btnLang) {
    this.rootView = rootView;
    this.btnLang = btnLang;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LangItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LangItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.lang_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LangItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // With a single lookup, any break leaves id equal to R.id.btn_lang, so the message always ends
    // with that name.
    missingId: {
      id = R.id.btn_lang;
      MaterialRadioButton btnLang = rootView.findViewById(id);
      if (btnLang == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after the button
      // was found.
      return new LangItemBinding((FrameLayout) rootView, btnLang);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

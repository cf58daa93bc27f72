/*
 * Wraps the item_login layout, whose root is itself a MaterialButton, so bind does no lookups: it
 * casts the root once and stores that same object as both rootView and loginText.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

public final class ItemLoginBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton loginText;

  private ItemLoginBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton loginText) {
    this.rootView = rootView;
    this.loginText = loginText;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoginBinding bind(@NonNull View rootView) {
    // Explicit check, so a null argument throws NullPointerException with the message "rootView"
    // instead of failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a MaterialButton; loginText and getRoot()
    // return one object.
    MaterialButton loginText = (MaterialButton) rootView;

    return new ItemLoginBinding((MaterialButton) rootView, loginText);
  }
}

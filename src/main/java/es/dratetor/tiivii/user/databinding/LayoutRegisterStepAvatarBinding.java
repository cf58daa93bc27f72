/*
 * Binds the avatar step of registration: a title, a subtitle and a list, under a ConstraintLayout
 * root that is also exposed as constraintBackground. bind casts the root first, then resolves the
 * three children by ID and fails on the first one absent.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterStepAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of the root view rather than a looked-up child.
   */
  @NonNull
  public final ConstraintLayout constraintBackground;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private LayoutRegisterStepAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintBackground, @NonNull RecyclerView recyclerView,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.constraintBackground = constraintBackground;
    this.recyclerView = recyclerView;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterStepAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind searches the returned root, not parent.
    View root = inflater.inflate(R.layout.layout_register_step_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterStepAvatarBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      // Done before any id is assigned, so a wrong root type throws ClassCastException here. Every
      // break below occurs after id has a value, which Java's definite-assignment rule requires
      // before id is read at the throw.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = rootView.findViewById(id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root argument and the constraintBackground argument are the same cast view.
      return new LayoutRegisterStepAvatarBinding((ConstraintLayout) rootView,
          constraintBackground, recyclerView, textSubtitle, textTitle);
    }
    // If textSubtitle and textTitle are both missing, the subtitle is checked first and is the one
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

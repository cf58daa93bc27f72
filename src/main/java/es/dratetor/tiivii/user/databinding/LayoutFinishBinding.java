/*
 * Binds the layout_finish resource to typed references: a ConstraintLayout root holding one image
 * view and two text views. Both inflate overloads build the view tree and pass its root to bind.
 * Bind finds each child by ID and throws if one is absent, so the private constructor only
 * receives views that were found.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

/**
 * Holds the views of one inflated tree; the fields are final, so the binding keeps pointing at
 * that tree for its whole life.
 */
public final class LayoutFinishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgFinishIcon;

  @NonNull
  public final TextView tvFinishDescription;

  @NonNull
  public final TextView tvTitleSignupFinish;

  private LayoutFinishBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgFinishIcon, @NonNull TextView tvFinishDescription,
      @NonNull TextView tvTitleSignupFinish) {
    this.rootView = rootView;
    this.imgFinishIcon = imgFinishIcon;
    this.tvFinishDescription = tvFinishDescription;
    this.tvTitleSignupFinish = tvTitleSignupFinish;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater returns the new root rather than the parent, and attaching
    // is done by hand below; an attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFinishBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_finish_icon;
      AppCompatImageView imgFinishIcon = rootView.findViewById(id);
      if (imgFinishIcon == null) {
        break missingId;
      }

      id = R.id.tv_finish_description;
      TextView tvFinishDescription = rootView.findViewById(id);
      if (tvFinishDescription == null) {
        break missingId;
      }

      id = R.id.tv_title_signup_finish;
      TextView tvTitleSignupFinish = rootView.findViewById(id);
      if (tvTitleSignupFinish == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutFinishBinding((ConstraintLayout) rootView, imgFinishIcon,
          tvFinishDescription, tvTitleSignupFinish);
    }
    // Reached only through a break, with id holding the ID whose lookup failed. For example, if
    // the icon is found but tv_finish_description is absent, the second lookup breaks and that
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

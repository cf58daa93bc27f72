/*
 * Binds one avatar option item, a FrameLayout root holding a MaterialCardView and an
 * AppCompatImageView, exposed as final fields. Inflation always goes through bind, which checks
 * the card first and the image second, so when both are absent the exception names the card id.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class LayoutAvatarSelectorItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView crdRadiusAvatarSelector;

  @NonNull
  public final AppCompatImageView imgOptionAvatarSelector;

  private LayoutAvatarSelectorItemBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView crdRadiusAvatarSelector,
      @NonNull AppCompatImageView imgOptionAvatarSelector) {
    this.rootView = rootView;
    this.crdRadiusAvatarSelector = crdRadiusAvatarSelector;
    this.imgOptionAvatarSelector = imgOptionAvatarSelector;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAvatarSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAvatarSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its layout params but never attaches there; attachment happens
    // only through addView below, so attachToParent true with a null parent fails.
    View root = inflater.inflate(R.layout.layout_avatar_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAvatarSelectorItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.crd_radius_avatar_selector;
      // findViewById searches the whole subtree of the root, so the card and image need not be
      // direct children of the FrameLayout.
      MaterialCardView crdRadiusAvatarSelector = rootView.findViewById(id);
      if (crdRadiusAvatarSelector == null) {
        break missingId;
      }

      id = R.id.img_option_avatar_selector;
      AppCompatImageView imgOptionAvatarSelector = rootView.findViewById(id);
      if (imgOptionAvatarSelector == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after both lookups
      // have already succeeded.
      return new LayoutAvatarSelectorItemBinding((FrameLayout) rootView, crdRadiusAvatarSelector,
          imgOptionAvatarSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the cell_avatar_register layout, a FrameLayout root holding a card and an image, into a
 * typed holder. inflate builds the tree and bind finds both children by ID. Both are required, so
 * a missing one stops binding with an exception naming its resource.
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

public final class CellAvatarRegisterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by the ID crd_radius_avatar_selector; the field name is its camel-case form.
   */
  @NonNull
  public final MaterialCardView crdRadiusAvatarSelector;

  @NonNull
  public final AppCompatImageView imgOptionAvatarSelector;

  private CellAvatarRegisterBinding(@NonNull FrameLayout rootView,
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
  public static CellAvatarRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAvatarRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching so it gets fitting layout params; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.cell_avatar_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAvatarRegisterBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    int id;
    // id holds the ID currently being searched, so a break from here reports the view that was not
    // found.
    missingId: {
      id = R.id.crd_radius_avatar_selector;
      MaterialCardView crdRadiusAvatarSelector = rootView.findViewById(id);
      if (crdRadiusAvatarSelector == null) {
        break missingId;
      }

      id = R.id.img_option_avatar_selector;
      AppCompatImageView imgOptionAvatarSelector = rootView.findViewById(id);
      if (imgOptionAvatarSelector == null) {
        break missingId;
      }

      // The top-level view of the layout must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new CellAvatarRegisterBinding((FrameLayout) rootView, crdRadiusAvatarSelector,
          imgOptionAvatarSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

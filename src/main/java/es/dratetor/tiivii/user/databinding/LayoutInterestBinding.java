/*
 * Binds the layout_interest resource, whose root is a MaterialCardView holding an image and a text
 * view. Inflation ends in bind, which looks up both children by ID and throws on the first one
 * absent. The card itself is also exposed through a public field.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class LayoutInterestBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView interest;

  /**
   * Same object as rootView, taken from the root by a cast rather than looked up by ID. It has
   * nothing to do with the ViewGroup parameter named parent in inflate.
   */
  @NonNull
  public final MaterialCardView parent;

  private LayoutInterestBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView image, @NonNull TextView interest,
      @NonNull MaterialCardView parent) {
    this.rootView = rootView;
    this.image = image;
    this.interest = interest;
    this.parent = parent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInterestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource is inflated unattached so the root, not the container, is returned; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInterestBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.interest;
      TextView interest = rootView.findViewById(id);
      if (interest == null) {
        break missingId;
      }

      // No lookup happens for the card, so it needs no null check. A root of any other class fails
      // here with ClassCastException.
      MaterialCardView parent = (MaterialCardView) rootView;

      return new LayoutInterestBinding((MaterialCardView) rootView, image, interest, parent);
    }
    // If image is found but interest is missing, id was already set to R.id.interest before the
    // failed lookup, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

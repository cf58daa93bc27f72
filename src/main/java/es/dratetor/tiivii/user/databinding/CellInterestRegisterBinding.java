/*
 * Wraps the cell_interest_register layout, whose root is a MaterialCardView, in a typed holder.
 * inflate creates the tree and bind looks up the background image and the name text by ID, and
 * both are required. The border field is not looked up: it is the root card itself, so the root
 * serves as both getRoot and mcvCategorySelectorBorder.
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

public final class CellInterestRegisterBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView imgCategorySelectorBackground;

  /**
   * The same object as rootView, set in bind by casting the root.
   */
  @NonNull
  public final MaterialCardView mcvCategorySelectorBorder;

  @NonNull
  public final TextView tvNameCategorySelector;

  private CellInterestRegisterBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView imgCategorySelectorBackground,
      @NonNull MaterialCardView mcvCategorySelectorBorder,
      @NonNull TextView tvNameCategorySelector) {
    this.rootView = rootView;
    this.imgCategorySelectorBackground = imgCategorySelectorBackground;
    this.mcvCategorySelectorBorder = mcvCategorySelectorBorder;
    this.tvNameCategorySelector = tvNameCategorySelector;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellInterestRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellInterestRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root matching layout params; addView then
    // attaches it, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.cell_interest_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellInterestRegisterBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    int id;
    // A failed required lookup breaks to the throw with id still naming that view.
    missingId: {
      id = R.id.img_category_selector_background;
      AppCompatImageView imgCategorySelectorBackground = rootView.findViewById(id);
      if (imgCategorySelectorBackground == null) {
        break missingId;
      }

      // No lookup and no null check: the root card is reused as the border, so a root that is not
      // a MaterialCardView throws ClassCastException here.
      MaterialCardView mcvCategorySelectorBorder = (MaterialCardView) rootView;

      id = R.id.tv_name_category_selector;
      TextView tvNameCategorySelector = rootView.findViewById(id);
      if (tvNameCategorySelector == null) {
        break missingId;
      }

      return new CellInterestRegisterBinding((MaterialCardView) rootView,
          imgCategorySelectorBackground, mcvCategorySelectorBorder, tvNameCategorySelector);
    }
    // Builds a package:type/entry name from the ID, so a missing label gives a message ending in
    // :id/tv_name_category_selector.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

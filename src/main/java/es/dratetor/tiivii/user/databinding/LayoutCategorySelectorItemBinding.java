/*
 * Binds the category item layout whose root is itself a MaterialCardView, containing a background
 * AppCompatImageView and a name TextView. bind looks up the image and the text by id, but takes
 * the border card straight from the root, so that field never triggers the missing-view exception.
 * Inflation through either overload ends in bind.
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

public final class LayoutCategorySelectorItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView imgCategorySelectorBackground;

  /**
   * Refers to the same object as rootView and getRoot(), so changing it changes the item's root
   * card.
   */
  @NonNull
  public final MaterialCardView mcvCategorySelectorBorder;

  @NonNull
  public final TextView tvNameCategorySelector;

  private LayoutCategorySelectorItemBinding(@NonNull MaterialCardView rootView,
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
  public static LayoutCategorySelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCategorySelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params only; attachment, when requested, happens in the
    // addView call below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_category_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCategorySelectorItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_category_selector_background;
      AppCompatImageView imgCategorySelectorBackground = rootView.findViewById(id);
      if (imgCategorySelectorBackground == null) {
        break missingId;
      }

      // No lookup: the root is cast as the border, so a root that is not a MaterialCardView throws
      // ClassCastException here, after the background lookup but before the name lookup.
      MaterialCardView mcvCategorySelectorBorder = (MaterialCardView) rootView;

      id = R.id.tv_name_category_selector;
      TextView tvNameCategorySelector = rootView.findViewById(id);
      if (tvNameCategorySelector == null) {
        break missingId;
      }

      return new LayoutCategorySelectorItemBinding((MaterialCardView) rootView,
          imgCategorySelectorBackground, mcvCategorySelectorBorder, tvNameCategorySelector);
    }
    // Only the background or name ids can reach this point, since the border step has no break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

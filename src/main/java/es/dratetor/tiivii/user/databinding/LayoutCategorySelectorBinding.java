/*
 * Binds the category selector layout, a ConstraintLayout root with a RecyclerView and a title
 * TextView, into final fields. The two inflate overloads differ only in whether a parent is
 * involved, and both delegate to bind, which verifies every child exists before constructing the
 * holder.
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

public final class LayoutCategorySelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCategorySelector;

  @NonNull
  public final TextView tvTitleCategorySelector;

  private LayoutCategorySelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvCategorySelector, @NonNull TextView tvTitleCategorySelector) {
    this.rootView = rootView;
    this.rvCategorySelector = rvCategorySelector;
    this.tvTitleCategorySelector = tvTitleCategorySelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCategorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the result is unattached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCategorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_category_selector, parent, false);
    // Only here does the root join parent, so parent must be non-null in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCategorySelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rv_category_selector;
      RecyclerView rvCategorySelector = rootView.findViewById(id);
      if (rvCategorySelector == null) {
        break missingId;
      }

      id = R.id.tv_title_category_selector;
      TextView tvTitleCategorySelector = rootView.findViewById(id);
      if (tvTitleCategorySelector == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views; the cast requires a
      // ConstraintLayout root.
      return new LayoutCategorySelectorBinding((ConstraintLayout) rootView, rvCategorySelector,
          tvTitleCategorySelector);
    }
    // If the RecyclerView is missing the title is never looked up, so the message names the first
    // failure, here rv_category_selector.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

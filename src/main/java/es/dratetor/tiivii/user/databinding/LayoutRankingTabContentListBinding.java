/*
 * Binds an inflated ranking list layout whose scrolling root also serves as the main layout, and
 * exposes the placeholder text and the list. inflate inflates detached and may attach by hand,
 * then bind resolves the two children by ID and fails on the first one missing.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutRankingTabContentListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView emptyPlaceholder;

  /**
   * Not a child: bind fills it with the root itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutRankingTabContentListBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView emptyPlaceholder, @NonNull NestedScrollView mainLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRankingTabContentListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRankingTabContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ranking_tab_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRankingTabContentListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.emptyPlaceholder;
      TextView emptyPlaceholder = rootView.findViewById(id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      // This field needs no lookup, so no id is set; a root of another type throws
      // ClassCastException here, before the list lookup runs.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutRankingTabContentListBinding((NestedScrollView) rootView, emptyPlaceholder,
          mainLayout, recyclerView);
    }
    // Reached only by a break; if both children are missing, the message names emptyPlaceholder
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

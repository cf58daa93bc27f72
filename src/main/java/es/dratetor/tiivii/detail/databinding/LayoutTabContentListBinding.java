/*
 * Binds the content list tab layout, a scrolling root holding one RecyclerView. Callers obtain it
 * through either inflate overload or bind. If the RecyclerView is missing, bind throws with its
 * resource name.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.detail.R;

/**
 * Keeps final references to the root and its list, set once by bind after the lookup succeeds.
 */
public final class LayoutTabContentListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Same object as rootView, since bind casts the root itself instead of searching for a child.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutTabContentListBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView mainLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabContentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent, when given, only shapes layout params, and
    // attachToParent alone controls the addView call that follows.
    View root = inflater.inflate(R.layout.layout_tab_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabContentListBinding bind(@NonNull View rootView) {
    // The cast happens before the lookup, so a root of the wrong type throws ClassCastException
    // before the missing-view check.
    NestedScrollView mainLayout = (NestedScrollView) rootView;

    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutTabContentListBinding((NestedScrollView) rootView, mainLayout, recyclerView);
    }
    // Only reached when recyclerView was not found; id holds its value, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

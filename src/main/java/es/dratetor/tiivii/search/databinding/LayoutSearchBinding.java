/*
 * Binds the views of the layout_search screen into one holder. inflate builds the tree from that
 * layout and passes its root to bind, which finds the empty placeholder, list, refresh container,
 * search field and title by ID. All five are required, so bind either returns a holder with every
 * field set or throws with the name of the first view it cannot find, checked in declaration
 * order.
 */
package es.dratetor.tiivii.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.search.R;

public final class LayoutSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyPlaceholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshRecycler;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView title;

  private LayoutSearchBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyPlaceholder,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshRecycler,
      @NonNull SearchView searchView, @NonNull TextView title) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.recyclerView = recyclerView;
    this.refreshRecycler = refreshRecycler;
    this.searchView = searchView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can make fitting layout params. The explicit
    // addView is the one place the root gets attached, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    int id;
    // The labelled block acts as an early exit: a break skips the constructor call and leaves id
    // set to the lookup that failed.
    missingId: {
      id = R.id.emptyPlaceholder;
      TextView emptyPlaceholder = rootView.findViewById(id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshRecycler;
      SwipeRefreshLayout refreshRecycler = rootView.findViewById(id);
      if (refreshRecycler == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new LayoutSearchBinding((ConstraintLayout) rootView, emptyPlaceholder, recyclerView,
          refreshRecycler, searchView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_notifications resource: a ConstraintLayout root holding an empty-state text
 * view, a RecyclerView and a SwipeRefreshLayout. Both inflate overloads produce the tree and hand
 * its root to bind. Bind resolves the three children by ID in a fixed order and throws naming the
 * first absent one. The private constructor is reached only when every lookup succeeded.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyPlaceholder;

  /**
   * The list and its refresh wrapper are bound as separate fields under separate IDs. Each one
   * must be present for the binding to exist.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshRecycler;

  private LayoutNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyPlaceholder, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshRecycler) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.recyclerView = recyclerView;
    this.refreshRecycler = refreshRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root instead of the parent. Attaching is
    // done by hand below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Order of checks: emptyPlaceholder, recyclerView, refreshRecycler. With the list and refresh
    // layout both absent, recyclerView is the ID reported.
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

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new LayoutNotificationsBinding((ConstraintLayout) rootView, emptyPlaceholder,
          recyclerView, refreshRecycler);
    }
    // Only reached through a break, so id always holds one of the three looked-up IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

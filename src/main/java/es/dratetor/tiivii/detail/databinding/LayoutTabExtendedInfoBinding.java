/*
 * Binds the extended info tab layout, a scrolling root containing a RecyclerView of sections.
 * Either inflate overload inflates the layout and ends in bind. bind finds the sections list by id
 * and throws with its resource name if it is absent.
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
 * Final fields hold the root and the sections list, which bind resolves before calling the private
 * constructor.
 */
public final class LayoutTabExtendedInfoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Same object as rootView, since bind casts the root instead of looking up a child.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final RecyclerView recyclerSections;

  private LayoutTabExtendedInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView mainLayout, @NonNull RecyclerView recyclerSections) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.recyclerSections = recyclerSections;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabExtendedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the new root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabExtendedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent, if any, only provides layout params;
    // attaching depends solely on attachToParent.
    View root = inflater.inflate(R.layout.layout_tab_extended_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabExtendedInfoBinding bind(@NonNull View rootView) {
    // Casting first means a root of another type fails with ClassCastException before any child
    // lookup runs.
    NestedScrollView mainLayout = (NestedScrollView) rootView;

    int id;
    missingId: {
      // The layout id is recycler_sections while the field is recyclerSections; renaming the id in
      // the layout must be matched here, or bind always throws.
      id = R.id.recycler_sections;
      RecyclerView recyclerSections = (RecyclerView) rootView.findViewById(id);
      if (recyclerSections == null) {
        break missingId;
      }

      return new LayoutTabExtendedInfoBinding((NestedScrollView) rootView, mainLayout,
          recyclerSections);
    }
    // Converts the id of the missing sections list into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

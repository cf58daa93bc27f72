/*
 * Binds the registration screen: a scrolling root, a view pager for the sections, and two included
 * blocks at top and bottom, each wrapped in its own binding. bind finds each included view by ID
 * and then hands it to that block's own bind, so a failure inside an include surfaces from the
 * nested bind with the nested ID. Every field is filled before the constructor runs, and all
 * fields are final, so an instance never holds a partial set.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LayoutRegisterBottomBinding layoutRegisterBottom;

  @NonNull
  public final LayoutRegisterTopBinding layoutRegisterTop;

  /**
   * Alias of the root, set from the same cast in bind.
   */
  @NonNull
  public final ScrollView scrollBackground;

  @NonNull
  public final ViewPager2 viewPagerRegisterSections;

  private LayoutRegisterBinding(@NonNull ScrollView rootView,
      @NonNull LayoutRegisterBottomBinding layoutRegisterBottom,
      @NonNull LayoutRegisterTopBinding layoutRegisterTop,
      @NonNull ScrollView scrollBackground,
      @NonNull ViewPager2 viewPagerRegisterSections) {
    this.rootView = rootView;
    this.layoutRegisterBottom = layoutRegisterBottom;
    this.layoutRegisterTop = layoutRegisterTop;
    this.scrollBackground = scrollBackground;
    this.viewPagerRegisterSections = viewPagerRegisterSections;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_register, parent, false);
    if (attachToParent) {
      // Skipped when attachToParent is false; parent may then be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.layout_register_bottom;
      View layoutRegisterBottom = rootView.findViewById(id);
      if (layoutRegisterBottom == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so its own missing-view exception or
      // cast failure can preempt a report of a missing top block or pager.
      LayoutRegisterBottomBinding binding_layoutRegisterBottom = LayoutRegisterBottomBinding.bind(layoutRegisterBottom);

      id = R.id.layout_register_top;
      View layoutRegisterTop = rootView.findViewById(id);
      if (layoutRegisterTop == null) {
        break missingId;
      }
      LayoutRegisterTopBinding binding_layoutRegisterTop = LayoutRegisterTopBinding.bind(layoutRegisterTop);

      // The cast happens after both includes are bound, so a non-ScrollView root still fails only
      // once they have succeeded.
      ScrollView scrollBackground = (ScrollView) rootView;

      id = R.id.viewPagerRegisterSections;
      ViewPager2 viewPagerRegisterSections = rootView.findViewById(id);
      if (viewPagerRegisterSections == null) {
        break missingId;
      }

      return new LayoutRegisterBinding((ScrollView) rootView, binding_layoutRegisterBottom,
          binding_layoutRegisterTop, scrollBackground, viewPagerRegisterSections);
    }
    // For example, a missing pager leaves id at R.id.viewPagerRegisterSections, and the message
    // ends in id/viewPagerRegisterSections.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

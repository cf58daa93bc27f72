/*
 * Inflates cell_widget_highlight and exposes its locker view, TabLayout and ViewPager. inflate
 * builds the view tree and passes its root to bind. bind finds all three by id and throws if any
 * is absent, so a returned binding never holds a null view.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import es.dratetor.tiivii.home.R;

/**
 * Typed holder for the views of cell_widget_highlight: the featured pager with its page dots.
 */
public final class CellWidgetHighlightBinding implements ViewBinding {
  /**
   * Always the root passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View onBoardingLocker;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager viewPager;

  private CellWidgetHighlightBinding(@NonNull ConstraintLayout rootView, @NonNull View onBoardingLocker, @NonNull TabLayout tablayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.onBoardingLocker = onBoardingLocker;
    this.tablayout = tablayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellWidgetHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellWidgetHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching even when asked. The addView below does the attaching and fails
    // on a null parent.
    View root = inflater.inflate(R.layout.cell_widget_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellWidgetHighlightBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order onBoardingLocker, tablayout, viewPager. The first null breaks out
    // with id still naming it.
    missingId: {
      id = R.id.onBoardingLocker;
      View onBoardingLocker = rootView.findViewById(id);
      if (onBoardingLocker == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new CellWidgetHighlightBinding((ConstraintLayout) rootView, onBoardingLocker, tablayout, viewPager);
    }
    // Reached only through a break. The resource name of the missing id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

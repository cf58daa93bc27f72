/*
 * Binds the tutorial slider layout: three buttons, a nested ConstraintLayout, two guidelines, a
 * CircleIndicator3 and a ViewPager2. inflate builds the view tree from the layout resource and
 * hands it to bind. bind looks up the eight children in a fixed order and builds the binding only
 * when each lookup succeeds. The binding adds no behaviour of its own, so the indicator, pager and
 * buttons are wired up wherever these public fields are used.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

import me.relex.circleindicator.CircleIndicator3;

public final class LayoutTutorialSliderBinding implements ViewBinding {
  /**
   * Outer root returned by getRoot, distinct from constraintButtons, which is a child found by its
   * own id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonBack;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final MaterialButton buttonOmit;

  /**
   * A second ConstraintLayout inside the tree, kept separately so callers can act on it as a group
   * without touching the root.
   */
  @NonNull
  public final ConstraintLayout constraintButtons;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenter;

  /**
   * Holds a CircleIndicator3 despite its name; the field name follows the id tablayout.
   */
  @NonNull
  public final CircleIndicator3 tablayout;

  @NonNull
  public final ViewPager2 viewPager2;

  private LayoutTutorialSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonBack, @NonNull MaterialButton buttonNext,
      @NonNull MaterialButton buttonOmit, @NonNull ConstraintLayout constraintButtons,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineCenter,
      @NonNull CircleIndicator3 tablayout, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.buttonOmit = buttonOmit;
    this.constraintButtons = constraintButtons;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenter = guidelineCenter;
    this.tablayout = tablayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTutorialSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout itself; attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.layout_tutorial_slider, parent, false);
    // A null parent with this flag set throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTutorialSliderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // findViewById searches the whole subtree of rootView, so views inside constraintButtons are
    // found directly by id.
    missingId: {
      id = R.id.buttonBack;
      MaterialButton buttonBack = (MaterialButton) rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      MaterialButton buttonNext = (MaterialButton) rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonOmit;
      MaterialButton buttonOmit = (MaterialButton) rootView.findViewById(id);
      if (buttonOmit == null) {
        break missingId;
      }

      id = R.id.constraintButtons;
      // The cast requires this id to name a ConstraintLayout; another type throws
      // ClassCastException, not the missing-view error.
      ConstraintLayout constraintButtons = (ConstraintLayout) rootView.findViewById(id);
      if (constraintButtons == null) {
        break missingId;
      }

      id = R.id.guidelineBottom;
      Guideline guidelineBottom = (Guideline) rootView.findViewById(id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = (Guideline) rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.tablayout;
      CircleIndicator3 tablayout = (CircleIndicator3) rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = (ViewPager2) rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the root cast here fails if the layout
      // root is not a ConstraintLayout.
      return new LayoutTutorialSliderBinding((ConstraintLayout) rootView, buttonBack, buttonNext,
          buttonOmit, constraintButtons, guidelineBottom, guidelineCenter, tablayout, viewPager2);
    }
    // Example: if tablayout alone is missing, the six earlier lookups succeed, id still holds
    // R.id.tablayout, and the message ends in id/tablayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

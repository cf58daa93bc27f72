/*
 * Wraps an inflated wizard layout in an object that holds typed, final references to two buttons,
 * two guidelines, a linear container, a ViewPager2 and a Slider under a card root. Both inflate
 * methods delegate to bind, and callers holding an inflated view may call bind directly. bind
 * looks up all seven children by id in a fixed order and stops at the first one that is missing,
 * so a returned binding has every field set. The instance does not change after construction and
 * keeps only references to views owned by the view hierarchy.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;

import es.dratetor.tiivii.user.R;

public final class LayoutWizardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnLayoutWizardGoBack;

  @NonNull
  public final MaterialButton btnLayoutWizardGoNext;

  @NonNull
  public final Guideline guideEndWizard;

  @NonNull
  public final Guideline guideStartWizard;

  @NonNull
  public final LinearLayout llContainerWizard;

  @NonNull
  public final ViewPager2 pagerWizardSignup;

  @NonNull
  public final Slider sliderPageSelectorWizard;

  private LayoutWizardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnLayoutWizardGoBack, @NonNull MaterialButton btnLayoutWizardGoNext,
      @NonNull Guideline guideEndWizard, @NonNull Guideline guideStartWizard,
      @NonNull LinearLayout llContainerWizard, @NonNull ViewPager2 pagerWizardSignup,
      @NonNull Slider sliderPageSelectorWizard) {
    this.rootView = rootView;
    this.btnLayoutWizardGoBack = btnLayoutWizardGoBack;
    this.btnLayoutWizardGoNext = btnLayoutWizardGoNext;
    this.guideEndWizard = guideEndWizard;
    this.guideStartWizard = guideStartWizard;
    this.llContainerWizard = llContainerWizard;
    this.pagerWizardSignup = pagerWizardSignup;
    this.sliderPageSelectorWizard = sliderPageSelectorWizard;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent. Layout params for the root then come from the
    // layout alone, and the caller attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false because the inflater would otherwise return the parent, and the
    // root cast in bind would then apply to the wrong view. A true attachToParent with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.layout_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWizardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order of the constructor parameters, and only the first missing id is
      // reported even if several are absent.
      id = R.id.btn_layout_wizard_go_back;
      MaterialButton btnLayoutWizardGoBack = rootView.findViewById(id);
      if (btnLayoutWizardGoBack == null) {
        break missingId;
      }

      id = R.id.btn_layout_wizard_go_next;
      MaterialButton btnLayoutWizardGoNext = rootView.findViewById(id);
      if (btnLayoutWizardGoNext == null) {
        break missingId;
      }

      id = R.id.guide_end_wizard;
      Guideline guideEndWizard = rootView.findViewById(id);
      if (guideEndWizard == null) {
        break missingId;
      }

      id = R.id.guide_start_wizard;
      Guideline guideStartWizard = rootView.findViewById(id);
      if (guideStartWizard == null) {
        break missingId;
      }

      id = R.id.ll_container_wizard;
      LinearLayout llContainerWizard = rootView.findViewById(id);
      if (llContainerWizard == null) {
        break missingId;
      }

      id = R.id.pager_wizard_signup;
      ViewPager2 pagerWizardSignup = rootView.findViewById(id);
      if (pagerWizardSignup == null) {
        break missingId;
      }

      id = R.id.slider_page_selector_wizard;
      Slider sliderPageSelectorWizard = rootView.findViewById(id);
      if (sliderPageSelectorWizard == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, otherwise a ClassCastException is thrown here after
      // all seven lookups have succeeded.
      return new LayoutWizardBinding((MaterialCardView) rootView, btnLayoutWizardGoBack,
          btnLayoutWizardGoNext, guideEndWizard, guideStartWizard, llContainerWizard,
          pagerWizardSignup, sliderPageSelectorWizard);
    }
    // For example, a layout without only the slider passes six lookups and then fails with the
    // resource name of slider_page_selector_wizard in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

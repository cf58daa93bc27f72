/*
 * Binds the terms layout: two checkboxes, a body and title text view, and a separator view. Both
 * inflate overloads produce the layout root and pass it to bind. bind finds each child by id,
 * stops at the first one missing, and builds the binding only when all five exist. getRoot returns
 * the view bind was given.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import es.dratetor.tiivii.user.R;

public final class LayoutTermsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkboxTermsInfoRecop;

  @NonNull
  public final MaterialCheckBox checkboxTermsTermsUsage;

  @NonNull
  public final TextView tvTermsBody;

  @NonNull
  public final TextView tvTermsTitle;

  /**
   * Typed as plain View, so any widget under v_terms_separator is accepted without a cast.
   */
  @NonNull
  public final View vTermsSeparator;

  /**
   * Private, so bind is the only path to an instance and its null checks always run first.
   */
  private LayoutTermsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkboxTermsInfoRecop,
      @NonNull MaterialCheckBox checkboxTermsTermsUsage, @NonNull TextView tvTermsBody,
      @NonNull TextView tvTermsTitle, @NonNull View vTermsSeparator) {
    this.rootView = rootView;
    this.checkboxTermsInfoRecop = checkboxTermsInfoRecop;
    this.checkboxTermsTermsUsage = checkboxTermsTermsUsage;
    this.tvTermsBody = tvTermsBody;
    this.tvTermsTitle = tvTermsTitle;
    this.vTermsSeparator = vTermsSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the inflated layout, not the parent; the
    // explicit addView attaches it when asked.
    View root = inflater.inflate(R.layout.layout_terms, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTermsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.checkbox_terms_info_recop;
      MaterialCheckBox checkboxTermsInfoRecop = (MaterialCheckBox) rootView.findViewById(id);
      if (checkboxTermsInfoRecop == null) {
        break missingId;
      }

      id = R.id.checkbox_terms_terms_usage;
      // Casting to MaterialCheckBox means a view of a different class under this id throws
      // ClassCastException rather than the missing-view error.
      MaterialCheckBox checkboxTermsTermsUsage = (MaterialCheckBox) rootView.findViewById(id);
      if (checkboxTermsTermsUsage == null) {
        break missingId;
      }

      id = R.id.tv_terms_body;
      TextView tvTermsBody = (TextView) rootView.findViewById(id);
      if (tvTermsBody == null) {
        break missingId;
      }

      id = R.id.tv_terms_title;
      TextView tvTermsTitle = (TextView) rootView.findViewById(id);
      if (tvTermsTitle == null) {
        break missingId;
      }

      id = R.id.v_terms_separator;
      // No cast is needed because the field type is View; only a null result stops binding.
      View vTermsSeparator = rootView.findViewById(id);
      if (vTermsSeparator == null) {
        break missingId;
      }

      // The root itself is cast here, so a root that is not a ConstraintLayout fails only after
      // all five children were found.
      return new LayoutTermsBinding((ConstraintLayout) rootView, checkboxTermsInfoRecop,
          checkboxTermsTermsUsage, tvTermsBody, tvTermsTitle, vTermsSeparator);
    }
    // getResourceName turns the int id back into a readable package:id/entry name; a missing
    // tv_terms_body gives a message ending in id/tv_terms_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the registration header layout and keeps typed references to a guideline, a logo image and
 * its LinearLayout, a language Spinner, and four text views. inflate loads the layout and passes
 * its root to bind, which resolves the eight children by ID in declaration order and hands them to
 * the private constructor. The root is cast to ConstraintLayout before any lookup and exposed both
 * as getRoot() and as constraintBackground. All references are final, so each binding stays tied
 * to the view tree it was built from.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root view itself, so it is identical to what getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout constraintBackground;

  /**
   * A Guideline is still a View found by ID, so it must be present in the layout like any other
   * required child.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageLogo;

  /**
   * bind only finds this Spinner by ID and sets nothing on it.
   */
  @NonNull
  public final Spinner languages;

  @NonNull
  public final LinearLayout linearLogo;

  @NonNull
  public final TextView textCallTutor;

  @NonNull
  public final MaterialTextView textRegister;

  @NonNull
  public final MaterialTextView textStepNumber;

  @NonNull
  public final MaterialTextView textStepTotal;

  private LayoutRegisterTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintBackground, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageLogo, @NonNull Spinner languages, @NonNull LinearLayout linearLogo,
      @NonNull TextView textCallTutor, @NonNull MaterialTextView textRegister,
      @NonNull MaterialTextView textStepNumber, @NonNull MaterialTextView textStepTotal) {
    this.rootView = rootView;
    this.constraintBackground = constraintBackground;
    this.guidelineCenter = guidelineCenter;
    this.imageLogo = imageLogo;
    this.languages = languages;
    this.linearLogo = linearLogo;
    this.textCallTutor = textCallTutor;
    this.textRegister = textRegister;
    this.textStepNumber = textStepNumber;
    this.textStepTotal = textStepTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the header root. The optional parent only
    // turns the root's layout attributes into matching LayoutParams.
    View root = inflater.inflate(R.layout.layout_register_top, parent, false);
    // Adding the view here, instead of through the inflater, keeps root pointing at the header
    // layout for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only when all eight children exist. On the first absent one, it breaks out of the
   * labelled block with id still set to that child's ID, and the code after the block throws. For
   * example, if languages is missing, imageLogo has already been found, and neither linearLogo nor
   * the text views are checked.
   */
  @NonNull
  public static LayoutRegisterTopBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      // The cast precedes the lookups, so a wrong root type surfaces as ClassCastException before
      // any missing-ID check.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      ImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.languages;
      Spinner languages = rootView.findViewById(id);
      if (languages == null) {
        break missingId;
      }

      id = R.id.linearLogo;
      LinearLayout linearLogo = rootView.findViewById(id);
      if (linearLogo == null) {
        break missingId;
      }

      // The ID is written in snake case while its field is camel case: text_call_tutor binds to
      // textCallTutor.
      id = R.id.text_call_tutor;
      TextView textCallTutor = rootView.findViewById(id);
      if (textCallTutor == null) {
        break missingId;
      }

      id = R.id.textRegister;
      MaterialTextView textRegister = rootView.findViewById(id);
      if (textRegister == null) {
        break missingId;
      }

      id = R.id.textStepNumber;
      MaterialTextView textStepNumber = rootView.findViewById(id);
      if (textStepNumber == null) {
        break missingId;
      }

      id = R.id.textStepTotal;
      MaterialTextView textStepTotal = rootView.findViewById(id);
      if (textStepTotal == null) {
        break missingId;
      }

      return new LayoutRegisterTopBinding((ConstraintLayout) rootView, constraintBackground,
          guidelineCenter, imageLogo, languages, linearLogo, textCallTutor, textRegister,
          textStepNumber, textStepTotal);
    }
    // The resource name gives the message a readable ID, such as one ending in id/textStepTotal,
    // instead of an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

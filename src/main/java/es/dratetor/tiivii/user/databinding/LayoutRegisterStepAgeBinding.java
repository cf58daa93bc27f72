/*
 * Binds the age step of registration: separate day, month and year edit fields, a calendar button,
 * a row container and four text views for the question and the chosen date and age. Both inflate
 * overloads end in bind, which resolves the children by ID in declaration order, reuses the root
 * as constraintBackground and builds the holder only when all nine lookups succeed. The first
 * missing child stops the search and is named in the thrown NullPointerException.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterStepAgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonCalendar;

  /**
   * Not a separate child: bind stores the root here, so it is identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout constraintBackground;

  @NonNull
  public final EditText editDay;

  @NonNull
  public final EditText editMonth;

  @NonNull
  public final EditText editYear;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final MaterialTextView textAgeSelected;

  @NonNull
  public final MaterialTextView textDateSelected;

  @NonNull
  public final MaterialTextView textHowOld;

  @NonNull
  public final MaterialTextView textHowOldDescription;

  private LayoutRegisterStepAgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonCalendar, @NonNull ConstraintLayout constraintBackground,
      @NonNull EditText editDay, @NonNull EditText editMonth, @NonNull EditText editYear,
      @NonNull LinearLayout linearLayout2, @NonNull MaterialTextView textAgeSelected,
      @NonNull MaterialTextView textDateSelected, @NonNull MaterialTextView textHowOld,
      @NonNull MaterialTextView textHowOldDescription) {
    this.rootView = rootView;
    this.buttonCalendar = buttonCalendar;
    this.constraintBackground = constraintBackground;
    this.editDay = editDay;
    this.editMonth = editMonth;
    this.editYear = editYear;
    this.linearLayout2 = linearLayout2;
    this.textAgeSelected = textAgeSelected;
    this.textDateSelected = textDateSelected;
    this.textHowOld = textHowOld;
    this.textHowOldDescription = textHowOldDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterStepAgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach; the root then has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still not attaching lets the inflater size the root for that parent;
    // attaching below is a separate, explicit step.
    View root = inflater.inflate(R.layout.layout_register_step_age, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterStepAgeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.buttonCalendar;
      ImageButton buttonCalendar = rootView.findViewById(id);
      if (buttonCalendar == null) {
        break missingId;
      }

      // The cast sits between the first and second lookups, so a root of another type throws
      // ClassCastException only after buttonCalendar was found, and a missing buttonCalendar is
      // reported first.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

      // The three date fields are checked in the order day, month, year; if editMonth and editYear
      // are both absent, only editMonth is reported.
      id = R.id.editDay;
      EditText editDay = rootView.findViewById(id);
      if (editDay == null) {
        break missingId;
      }

      id = R.id.editMonth;
      EditText editMonth = rootView.findViewById(id);
      if (editMonth == null) {
        break missingId;
      }

      id = R.id.editYear;
      EditText editYear = rootView.findViewById(id);
      if (editYear == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.textAgeSelected;
      MaterialTextView textAgeSelected = rootView.findViewById(id);
      if (textAgeSelected == null) {
        break missingId;
      }

      id = R.id.textDateSelected;
      MaterialTextView textDateSelected = rootView.findViewById(id);
      if (textDateSelected == null) {
        break missingId;
      }

      id = R.id.textHowOld;
      MaterialTextView textHowOld = rootView.findViewById(id);
      if (textHowOld == null) {
        break missingId;
      }

      id = R.id.textHowOldDescription;
      MaterialTextView textHowOldDescription = rootView.findViewById(id);
      if (textHowOldDescription == null) {
        break missingId;
      }

      return new LayoutRegisterStepAgeBinding((ConstraintLayout) rootView, buttonCalendar,
          constraintBackground, editDay, editMonth, editYear, linearLayout2, textAgeSelected,
          textDateSelected, textHowOld, textHowOldDescription);
    }
    // Reached only through a break, so id always holds the last ID assigned, which is the one just
    // found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the category step of registration: a title, a subtitle and two lists, one for selected and
 * one for unselected entries, under a ConstraintLayout root that is also exposed as
 * constraintBackground. bind checks the two lists before the texts and stops at the first child it
 * cannot find. Callers get either a complete holder or an exception.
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
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterStepCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintBackground;

  /**
   * A different view from recyclerViewUnselected. Each is resolved by its own ID, so swapping the
   * IDs in the layout would swap which list each field points to.
   */
  @NonNull
  public final RecyclerView recyclerViewSelected;

  @NonNull
  public final RecyclerView recyclerViewUnselected;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private LayoutRegisterStepCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintBackground,
      @NonNull RecyclerView recyclerViewSelected,
      @NonNull RecyclerView recyclerViewUnselected, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.constraintBackground = constraintBackground;
    this.recyclerViewSelected = recyclerViewSelected;
    this.recyclerViewUnselected = recyclerViewUnselected;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterStepCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_register_step_category, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterStepCategoryBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      // No lookup: the root itself is the background, cast once here and again at construction.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

      id = R.id.recyclerViewSelected;
      RecyclerView recyclerViewSelected = rootView.findViewById(id);
      if (recyclerViewSelected == null) {
        break missingId;
      }

      // Checked only after recyclerViewSelected was found, so if both lists are missing the
      // message names recyclerViewSelected.
      id = R.id.recyclerViewUnselected;
      RecyclerView recyclerViewUnselected = rootView.findViewById(id);
      if (recyclerViewUnselected == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = rootView.findViewById(id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new LayoutRegisterStepCategoryBinding((ConstraintLayout) rootView,
          constraintBackground, recyclerViewSelected, recyclerViewUnselected, textSubtitle,
          textTitle);
    }
    // Converts the numeric ID to its package:type/entry name for the message, for example one
    // ending in id/textTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
